/*
 * Stand-in for the vendor's update library (its update server can't be had): a check finds no
 * newer version, so nothing is shown.
 */
package com.lanbezo.update;

import android.content.Context;
import android.util.Log;

public class UpdateChecker {
    public static void check(boolean silent, boolean force, Context context) {
        Log.d("UpdateChecker", "no update server: nothing to update");
    }
}
