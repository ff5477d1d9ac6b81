package com.obsalia.channel.log;

import android.util.Log;

/** The channel module's debug log. */
public class Logger {
    public static void log(String message) {
        Log.d("channel", message);
    }
}
