/*
 * Keeps one static flag for whether the Sugar database is open, so repeated init calls open it
 * only once, and close resets the flag so a later init opens it again.
 */
package com.seldetec.common.db;

import android.content.Context;

import com.orm.SugarContext;

/**
 * Opens the local database (Sugar; name, version and model package come from the manifest).
 */
public class DbConfig {
    private static final DbConfig DEFAULT = new DbConfig();
    private static boolean opened;

    public static DbConfig getDefault() {
        return DEFAULT;
    }

    /**
     * The config argument is not read, and only the first call while the database is closed opens
     * it.
     */
    public static synchronized void init(Context context, DbConfig config) {
        if (!opened) {
            SugarContext.init(context.getApplicationContext());
            opened = true;
        }
    }

    public static void init(Context context) {
        init(context, DEFAULT);
    }

    static synchronized void close() {
        if (opened) {
            SugarContext.terminate();
            opened = false;
        }
    }

    static boolean isOpen() {
        return opened;
    }
}
