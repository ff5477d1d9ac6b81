package com.lanbezo.lc;

import android.app.Activity;

/** The screen-scaling helper under the name the tvfit code uses, with its page hook. */
public class StatsAgent extends DensityUtil {
    /** Page hook of the player screens; sizes are already set up by {@link #init}, so nothing is left to do. */
    public static void track(Activity activity) {
    }
}
