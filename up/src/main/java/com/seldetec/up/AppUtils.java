package com.seldetec.up;

import android.content.Context;

import com.seldetec.common.async.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Cache files of the app: md5(key) + the key's extension in the files directory (FileUtil).
 */
public class AppUtils {

    public static File getCacheFile(Context context, String key) {
        return FileUtil.getHashedFile(context, key);
    }

    /** Copies the stream into the file and closes the stream; true when something was written. */
    public static boolean writeToFile(InputStream input, File file) throws IOException {
        try (InputStream in = input; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long total = 0;
            for (int n; (n = in.read(buffer)) > 0; total += n) {
                out.write(buffer, 0, n);
            }
            return total > 0;
        }
    }
}
