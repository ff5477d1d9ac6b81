/*
 * Shows a full-screen system alert overlay with a background image and one focused text control,
 * using the anima_quit_video window animation. The image is loaded through ImageUtils when the
 * view is built and recycled only after the window has been removed. A pause_dialog_show event is
 * sent on each successful add. Click and key events on the text control go to listener objects
 * that receive this overlay, and the package-visible listener field lets them reach the
 * PauseCallback.
 */
package com.draribex.tvfit.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.download.ImageUtils;
import com.umeng.analytics.MobclickAgent;

public class PauseOverlay {
    Context context;
    private WindowManager windowManager;
    private View view;
    private boolean shown;
    PauseCallback listener;
    private ImageView imageView;

    public PauseOverlay(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        this.view = View.inflate(this.context, R.layout.overlay_pause, null);
        TextView textView = this.view.findViewById(R.id.exit);
        this.imageView = this.view.findViewById(R.id.pause_img);
        ImageUtils.setImage(this.imageView, this.context, R.drawable.bg_pause_countdown);
        // The exit text takes focus, and the key listener is attached to it rather than to a root
        // layout, so it handles key events directly.
        textView.requestFocus();
        textView.setOnClickListener(new PauseContinueListener(this));
        textView.setOnKeyListener(new PauseKeyListener(this));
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
        // Setting the style on the params makes both adding and removing this window animate with
        // it.
        layoutParams.windowAnimations = R.style.anima_quit_video;
        layoutParams.x = 0;
        layoutParams.y = 0;
        if (!this.shown) {
            try {
                this.windowManager.addView(this.view, layoutParams);
                this.shown = true;
                MobclickAgent.onEvent(this.context, "pause_dialog_show");
            } catch (Exception e) {
                // A failed add leaves shown false and skips the analytics event.
                this.shown = false;
            }
        }
    }

    public void setListener(PauseCallback pauseListener) {
        this.listener = pauseListener;
    }

    public void dismiss() {
        if (this.view != null && this.shown) {
            try {
                this.windowManager.removeView(this.view);
                this.shown = false;
                // Recycling runs only after removeView succeeds, so the image is not freed while
                // the window may still draw it. A failed removal leaves both the window and the
                // image in place, with shown still true.
                ImageUtils.recycleImageDrawable(this.imageView);
            } catch (Exception e) {
            }
        }
    }
}
