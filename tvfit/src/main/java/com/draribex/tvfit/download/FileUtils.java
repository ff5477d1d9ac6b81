package com.draribex.tvfit.download;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files: everything lives under the app's external files folder (or its
 * internal one when there is no external storage), downloads in named sub-folders and caches in
 * "cache".
 */
public class FileUtils {
    private final Context context;
    private File cacheDir;

    public FileUtils(Context context) {
        this.context = context;
    }

    private static File baseDir(Context context) {
        File base = context.getExternalFilesDir(null);
        return base != null ? base : context.getFilesDir();
    }

    public void init() {
        cacheDir = new File(baseDir(context), "cache");
        cacheDir.mkdirs();
    }

    public File getCacheDir() {
        return cacheDir;
    }

    /** The folder dir under the app folder appDir, created if missing. */
    public static File getDownloadDir(String dir, String appDir, Context context) {
        File file = new File(new File(baseDir(context), appDir), dir);
        file.mkdirs();
        return file;
    }

    /** The file name in the download folder dir. */
    public static File getFile(String dir, String name, Context context) {
        return new File(getDownloadDir(dir, "ttjs", context), name);
    }
}
