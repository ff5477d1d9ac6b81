/*
 * Shows download progress as a bar and a percentage text in a full-screen system alert overlay.
 * The constructor inflates the view, sends the analytics event and looks up both widgets. show()
 * adds the window once, guarded by shown, and setProgress() may be called before or after show()
 * to update both widgets together. dismiss() removes the window only while it is shown.
 */
package com.draribex.tvfit.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.view.WukongLayout;
import com.umeng.analytics.MobclickAgent;

public class DownloadingOverlay {
    Context context;
    private WindowManager windowManager;
    View view;
    private boolean shown;
    private TextView percentText;
    private ProgressBar progressBar;

    public DownloadingOverlay(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        if (this.context != null) {
            this.view = View.inflate(this.context, R.layout.overlay_downloading, null);
            MobclickAgent.onEvent(this.context, "downloadVideo_downloading_show");
            ((WukongLayout) this.view.findViewById(R.id.download_root)).setOnKeyUpListener(new DownloadingKeyListener(this));
            this.progressBar = this.view.findViewById(R.id.progress);
            // With a max of 100, the value passed to setProgress is used directly as a percentage.
            this.progressBar.setMax(100);
            this.percentText = this.view.findViewById(R.id.percent_text);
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

    /**
     * For example, setProgress(42) fills the bar to 42 of 100 and formats 42 into the percent
     * string resource. ProgressBar clamps the bar to 0..100 by itself, while the text shows the
     * number as given. If the widgets were never built, as with a null context, the call does
     * nothing.
     */
    public void setProgress(int percent) {
        if (this.progressBar != null && this.percentText != null) {
            this.progressBar.setProgress(percent);
            this.percentText.setText(this.context.getString(R.string.percent, new Object[]{Integer.valueOf(percent)}));
        }
    }

    public void dismiss() {
        if (this.view != null && this.shown) {
            try {
                // If removal throws, the exception is swallowed and shown stays true, so a later
                // dismiss() tries again.
                this.windowManager.removeView(this.view);
                this.shown = false;
            } catch (Exception e) {
            }
        }
    }
}
