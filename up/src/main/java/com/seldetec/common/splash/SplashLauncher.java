/*
 * Opens the splash screen from any context.
 */
package com.seldetec.common.splash;

import android.content.Context;
import android.content.Intent;

import com.seldetec.up.page.my.SplashActivity;

/** Opens the splash (the app's start screen). */
public class SplashLauncher {
    public static void start(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the screen.
        context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
