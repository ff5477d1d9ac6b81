/*
 * Shows a full-screen system alert window with a background image and two text controls, using the
 * anima_quit_video window animation. The layout params and window manager are kept in
 * package-visible fields so that QuitClickListener can switch the animation off before removal.
 * One click listener serves both controls, and key-ups on the root layout go to
 * QuitVideoKeyListener. show() adds the window once, guarded by shown, and reports
 * quit_video_dialog_show.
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
import com.draribex.tvfit.view.WukongLayout;
import com.umeng.analytics.MobclickAgent;

public class QuitVideoDialog {
    /**
     * Null until the first show(), which replaces it with a fresh object on every call.
     */
    WindowManager.LayoutParams params;
    Context context;
    WindowManager windowManager;
    private ImageView imageView;
    private boolean shown;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    private View.OnClickListener clickListener = new QuitClickListener(this);
    View view;
    QuitVideoCallback listener;

    public QuitVideoDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        this.view = View.inflate(this.context, R.layout.dialog_quit_video, null);
        WukongLayout rl = this.view.findViewById(R.id.rl);
        this.imageView = this.view.findViewById(R.id.quit_bg);
        ImageUtils.setImage(this.imageView, this.context, R.drawable.bg_quit_video);
        rl.setOnKeyUpListener(new QuitVideoKeyListener(this));
        TextView go_on_text = this.view.findViewById(R.id.go_on_text);
        TextView quit_text = this.view.findViewById(R.id.quit_text);
        go_on_text.setOnClickListener(this.clickListener);
        quit_text.setOnClickListener(this.clickListener);
    }

    public void show() {
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Full-screen translucent system alert window
        this.params = new WindowManager.LayoutParams();
        this.params.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        this.params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        this.params.format = PixelFormat.TRANSLUCENT;
        this.params.windowAnimations = R.style.anima_quit_video;
        this.params.x = 0;
        this.params.y = 0;
        if (!this.shown) {
            try {
                this.windowManager.addView(this.view, this.params);
                this.shown = true;
                MobclickAgent.onEvent(this.context, "quit_video_dialog_show");
            } catch (Exception e) {
                this.shown = false;
            }
        }
    }

    public void setListener(QuitVideoCallback listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before show() or after a successful dismiss, because shown is false in both
     * cases.
     */
    public void dismiss() {
        if (this.view != null && this.shown) {
            try {
                this.windowManager.removeView(this.view);
                this.shown = false;
            } catch (Exception e) {
                // A failed removeView keeps shown true. Later dismiss() calls then try again, and
                // show() will not add the view a second time.
                this.shown = true;
            }
        }
    }
}
