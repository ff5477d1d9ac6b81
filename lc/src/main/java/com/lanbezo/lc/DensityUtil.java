package com.lanbezo.lc;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen-scaling helper: layouts are designed for a 1920x1080 screen and every size
 * is multiplied by the ratio of the real screen to that design size.
 */
public class DensityUtil {
    public static final int DESIGN_WIDTH = 1920;
    public static final int DESIGN_HEIGHT = 1080;
    private static float factor = 1f;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = Math.max(dm.widthPixels, dm.heightPixels), h = Math.min(dm.widthPixels, dm.heightPixels);
        factor = Math.min(w / (float) DESIGN_WIDTH, h / (float) DESIGN_HEIGHT);
    }

    public static float scaleDimension(float size) {
        return size * factor;
    }

    public static int scale(int size) {
        return size <= 0 ? size : Math.max(1, Math.round(size * factor));
    }

    public static void scaleViewPadding(View view) {
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
    }

    public static void scaleLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) return;
        params.width = scale(params.width);
        params.height = scale(params.height);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
            m.setMargins(scale(m.leftMargin), scale(m.topMargin), scale(m.rightMargin), scale(m.bottomMargin));
        }
    }

    public static void scaleView(View view) {
        scaleViewPadding(view);
        scaleLayoutParams(view.getLayoutParams());
    }

    /** Page hook of the player screens; sizes are already set up by {@link #init}, so nothing is left to do. */
    public static void track(Activity activity) {
    }
}
