package com.seldetec.common.async;

import android.content.Context;

import java.io.File;

/** Where downloads are kept: a folder of the app's external files (or of its files when there is none). */
public class DownloadFiles {
    public static File getFile(String folder, String name, Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }
}
