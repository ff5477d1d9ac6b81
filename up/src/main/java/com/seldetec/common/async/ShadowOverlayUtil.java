/*
 * Builds leanback ShadowOverlayContainer wrappers with an overlay, rounded corners and a kept
 * foreground drawable. Shadows are added where the platform supports them and use z-order unless
 * settings prefer static shadows. createDefaultShadowOverlay passes Options.DEFAULT.
 */
package com.seldetec.common.async;

import android.content.Context;
import androidx.leanback.system.Settings;
import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.leanback.widget.ShadowOverlayHelper;

public class ShadowOverlayUtil {
    public static ShadowOverlayContainer createShadowOverlay(Context context, ShadowOverlayHelper.Options mOptions) {
        if (context == null) {
            // A null context gives null, so callers must handle a missing container.
            return null;
        }

        return new ShadowOverlayHelper.Builder()
                .needsOverlay(true)
                .needsShadow(ShadowOverlayHelper.supportsShadow())
                .needsRoundedCorner(true)
                .preferZOrder(!Settings.getInstance(context).preferStaticShadows())
                .keepForegroundDrawable(true)
                .options(mOptions)
                .build(context).createShadowOverlayContainer(context);
    }

    public static ShadowOverlayContainer createDefaultShadowOverlay(Context context) {
        return createShadowOverlay(context, ShadowOverlayHelper.Options.DEFAULT);
    }
}
