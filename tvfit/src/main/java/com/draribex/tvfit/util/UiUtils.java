package com.draribex.tvfit.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.draribex.tvfit.activity.AlbumDetailsActivity;
import com.draribex.tvfit.download.ImageUtils;

/**
 * View helpers of the newer screens that the older ImageUtils lacks.
 */
public class UiUtils {
    /** False when the system's animator scale is set to off. */
    public static boolean isAnimationEnabled(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0F) != 0.0F;
    }

    /** Stops a frame animation shown as the view's background and frees its frames. */
    public static void stopAnimation(View view) {
        if (view.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) view.getBackground()).stop();
            ImageUtils.recycleAnimationBackground(view);
        }
    }

    /**
     * Opens a server-given link: type "album" opens the album whose pos is the value; any other
     * type hands the value as a URI to whatever app shows it.
     */
    public static void openLink(Context context, String type, String value) {
        Intent intent;
        if ("album".equals(type)) {
            intent = new Intent(context, AlbumDetailsActivity.class);
            intent.putExtra("pos", value);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
