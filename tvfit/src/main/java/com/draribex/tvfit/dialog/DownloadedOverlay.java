/*
 * Shows a fixed layout as a full-screen system alert overlay through WindowManager, with a shown
 * flag that stops the view from being added twice. Its analytics event is sent when the view is
 * built in the constructor, not in show(), so an overlay that is constructed but never shown is
 * still counted. Key-ups on the root layout go to a listener that receives this overlay.
 */
package com.draribex.tvfit.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.draribex.tvfit.R;
import com.draribex.tvfit.view.WukongLayout;
import com.umeng.analytics.MobclickAgent;

public class DownloadedOverlay {
    Context context;
    private WindowManager windowManager;
    View view;
    private boolean shown;

    public DownloadedOverlay(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // With a null context no view is built, and dismiss() then does nothing because view stays
        // null.
        if (this.context != null) {
            this.view = View.inflate(this.context, R.layout.overlay_downloaded, null);
            MobclickAgent.onEvent(this.context, "downloadVideo_downloaded_show");
            ((WukongLayout) this.view.findViewById(R.id.download_root)).setOnKeyUpListener(new DownloadedKeyListener(this));
        }
    }

    public void show() {
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Full-screen translucent system alert window
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        if (!this.shown) {
            try {
                this.windowManager.addView(this.view, layoutParams);
                this.shown = true;
            } catch (Exception e) {
                // shown stays false after a failed addView, so show() can be retried.
                this.shown = false;
            }
        }
    }

    public void dismiss() {
        if (this.view != null && this.shown) {
            try {
                // If this throws, the exception is swallowed and shown stays true, so a later
                // dismiss() tries again.
                this.windowManager.removeView(this.view);
                this.shown = false;
            } catch (Exception e) {
            }
        }
    }
}
