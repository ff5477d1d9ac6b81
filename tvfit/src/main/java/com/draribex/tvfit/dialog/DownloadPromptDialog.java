/*
 * Builds one of three download prompt views at construction and shows it as a full-screen system
 * alert window through WindowManager. The constructor sets lowMemory and downloaded before
 * initView picks the layout. show() adds the view at most once, guarded by shown, and sends an
 * analytics event. download() starts the download of the stored video through the DownloadManager
 * singleton, notifies the listener and then removes the window. Clicks on the button and key-ups
 * on the root layout go to listener objects that receive this dialog.
 */
package com.draribex.tvfit.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.download.DownloadManager;
import com.draribex.tvfit.model.DownloadStatusEvent;
import com.draribex.tvfit.view.WukongLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * The download prompt has three variants: low memory, the plain prompt, and, when downloaded is set,
 * an already-have-version notice whose button only acknowledges.
 */
public class DownloadPromptDialog {
    /**
     * Set only in show(). dismiss() reaches it only when shown is true, so calling dismiss()
     * before show() does nothing.
     */
    private WindowManager windowManager;
    /**
     * True from a successful addView until a successful removeView. While true, show() will not
     * add the same view a second time.
     */
    private boolean shown;
    private DownloadCallback listener;
    View view;
    boolean downloaded = false;
    boolean lowMemory = false;
    Context context;
    private DownloadStatusEvent video;

    public DownloadPromptDialog(Context context, boolean lowMemory, boolean downloaded, DownloadStatusEvent video) {
        // These fields are set before initView, which reads lowMemory and downloaded.
        this.downloaded = downloaded;
        this.context = context;
        this.video = video;
        this.lowMemory = lowMemory;
        initView();
    }

    private void initView() {
        if (this.context != null) {
            Button download;
            // lowMemory takes priority over downloaded.
            if (this.lowMemory) {
                this.view = View.inflate(this.context, R.layout.dialog_low_memory, null);
                download = this.view.findViewById(R.id.download);
            } else {
                this.view = View.inflate(this.context, R.layout.dialog_download_prompt, null);
                TextView title = this.view.findViewById(R.id.title);
                ImageView img = this.view.findViewById(R.id.img);
                TextView detail = this.view.findViewById(R.id.detail);
                download = this.view.findViewById(R.id.download);
                // The downloaded variant reuses the prompt layout, changing only the title, image
                // and button text.
                if (this.downloaded) {
                    title.setText(this.context.getResources().getString(R.string.is_already_have_version));
                    img.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_laugh));
                    download.setText(this.context.getResources().getString(R.string.i_know));
                }
            }
            // The button takes focus so that it is the first target of key input.
            download.requestFocus();
            download.setOnClickListener(new DownloadClickListener(this));
            ((WukongLayout) this.view.findViewById(R.id.download_root)).setOnKeyUpListener(new DownloadKeyListener(this));
        }
    }

    /**
     * Steps run in order: the download of video starts, then onAction runs if a listener is set,
     * then the window is removed. If the view was never shown, dismiss() has no effect.
     */
    final void download() {
        DownloadManager.getInstance().startDownload(this.video);
        if (this.listener != null) {
            this.listener.onAction();
        }
        dismiss();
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
        // A second show() while shown leaves the window untouched, although the params are still
        // rebuilt.
        if (!this.shown) {
            try {
                this.windowManager.addView(this.view, layoutParams);
                this.shown = true;
                // The event is sent for the low-memory and plain variants only, never for the downloaded
                // one.
                if (this.lowMemory) {
                    MobclickAgent.onEvent(this.context, "downloadVideo_low_memory_show");
                } else if (!this.downloaded) {
                    MobclickAgent.onEvent(this.context, "downloadVideo_unload_show");
                }
            } catch (Exception e) {
                // After a failed addView, shown stays false, so a later show() can try again and
                // dismiss() does nothing.
                this.shown = false;
            }
        }
    }

    public void setListener(DownloadCallback downloadPromptListener) {
        // The listener may be set after show(), because download() reads it at the moment it runs.
        this.listener = downloadPromptListener;
    }

    public void dismiss() {
        // Any exception from removeView is swallowed and shown stays true, so a later dismiss()
        // tries the removal again.
        if (this.view != null && this.shown) {
            try {
                this.windowManager.removeView(this.view);
                this.shown = false;
            } catch (Exception e) {
            }
        }
    }
}
