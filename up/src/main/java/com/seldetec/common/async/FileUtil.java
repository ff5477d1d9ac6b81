/*
 * Static helpers for the app's private files directory, MD5 hex digests of strings, files and
 * streams, package version lookups, free space on the data partition, and a reflective hook call
 * on one payment page. getHashedFile and clearFiles both resolve the directory through
 * getFilesDirectory. md5OfFile opens the file and hands the stream to md5OfStream, which yields
 * the same lowercase 32-character form as md5OfString. The class has no fields, so no call depends
 * on an earlier one.
 */
package com.seldetec.common.async;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 应用私有文件管理
 */
public class FileUtil {

    /**
     * md5字符串
     */
    public static String md5OfString(String str) {
        // Stays empty only if the platform has no MD5, so callers get "" instead of an exception.
        String result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, and a null str throws
            // NullPointerException here because only NoSuchAlgorithmException is caught.
            digest.update(str.getBytes());

            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xff turns the signed byte into 0..255 before formatting, so byte
                // -1 prints "ff"; each byte gives two lowercase digits, so the 16-byte digest
                // gives 32 characters.
                sb.append(String.format("%02x", aByte & 0xff));
            }

            result = sb.toString();
        } catch (NoSuchAlgorithmException ignore) {
            // Never
        }

        return result;
    }

    /**
     * 获取给定Key正确的Hash后的文件
     */
    @Nullable
    public static File getHashedFile(Context context, String key) {
        // Null comes back for a null context, an empty key, or a key with no dot, because the name
        // needs an extension.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }

        if (!key.contains(".")) {
            return null;
        }

        String md5 = FileUtil.md5OfString(key);
        // lastIndexOf keeps only the final extension with its dot: "x.tar.gz" gives ".gz", so the
        // file name is the MD5 of the whole key plus ".gz".
        String ext = key.substring(key.lastIndexOf("."));
        String hashedName = md5 + ext;

        File filesDir = getFilesDirectory(context);
        return new File(filesDir, hashedName);
    }

    /**
     * 获取应用私有文件
     */
    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }


    /**
     * 清空文件目录
     */
    public static void clearFiles(Context context) {
        if (context == null) {
            return;
        }

        File filesDir = getFilesDirectory(context);
        // Only regular files are removed; the files directory and its subdirectories stay in
        // place.
        deleteRecursively(filesDir);
    }

    /**
     * 递归删除目录下的所有文件，目录本身保留
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        // Directories are descended into but never deleted, so an empty folder tree remains; a
        // plain file passed in directly is left alone, since only children of a directory are
        // deleted.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteRecursively(child);
                }
            }
        }
    }

    /**
     * md5文件
     * @return md5值，文件不存在时抛出异常
     */
    public static String md5OfFile(File file) throws Exception {
        if (!file.exists()) {
            throw new Exception("file not found");
        }

        // Closed here too, as a read error skips md5OfStream's close.
        try (FileInputStream input = new FileInputStream(file)) {
            return md5OfStream(input);
        }
    }

    public static String md5OfStream(InputStream input) throws IOException, NoSuchAlgorithmException {
        MessageDigest messagedigest = MessageDigest.getInstance("MD5");
        messagedigest.reset();
        if (input == null) {
            return "";
        }

        byte[] buf = new byte[2048];
        int read = 0;
        // Reads 2048-byte chunks until read returns -1 at end of stream (or 0), and feeds only the
        // bytes actually read to the digest.
        while((read = input.read(buf)) > 0) {
            messagedigest.update(buf, 0, read);
        }

        input.close();
        byte[] digest = messagedigest.digest();
        StringBuilder sb = new StringBuilder("");
        if (digest == null || digest.length <= 0) {
            return "";
        }

        for (int i = 0; i < digest.length; i++) {
            // Each byte is split into two nibbles, and & 0xF undoes sign extension: byte 0xA3
            // (-93) >> 4 is -6, masked to 10, giving "a", and the low nibble gives "3".
            sb.append(Integer.toHexString((digest[i] >> 4) & 0xF));
            sb.append(Integer.toHexString(digest[i] & 0xf));
        }

        return sb.toString();
    }

    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignore) {
            ignore.printStackTrace();
        }

        return (packageInfo != null) ? packageInfo.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(context.getPackageName(),
                            0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including the NullPointerException from a null context, yields
            // "Unknown".
            return "Unknown";
        }
    }

    /**
     * 获取手机可用存储空间
     */
    public static long getAvailableStorage() {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();  //每个block 占字节数
        long availableBlocks = stat.getAvailableBlocks(); //可用的block数

        // Both counts are longs before the multiply, so large partitions don't overflow int:
        // 4096-byte blocks × 500000 free blocks gives 2048000000 bytes.
        return blockSize * availableBlocks;
    }

    /**
     * 如果是付费页面就尝试打点
     */
    public static void callDaDian(Activity activity) {
        // Acts only when the simple class name is exactly RealPayActivity. getMethods covers
        // inherited public methods too, and the first one named daDian is invoked with a null
        // receiver and no arguments, that is, as a static method. Reflection errors are printed
        // and swallowed.
        if (activity.getClass().getSimpleName().equals("RealPayActivity")) {
            try {
                Method[] methods = activity.getClass().getMethods();
                for (Method method : methods) {
                    if (method.getName().equals("daDian")) {
                        method.invoke(null);
                        break;
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
