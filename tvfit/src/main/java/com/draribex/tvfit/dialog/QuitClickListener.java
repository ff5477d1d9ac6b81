/*
 * Click handler shared by the two text controls of QuitVideoDialog, which tells them apart by view
 * id. Either path removes the window, calls the matching QuitVideoCallback method if one is set,
 * and sends an analytics event.
 */
package com.draribex.tvfit.dialog;

import android.view.View;

import com.draribex.tvfit.R;
import com.umeng.analytics.MobclickAgent;

class QuitClickListener implements View.OnClickListener {
    final QuitVideoDialog dialog;

    QuitClickListener(QuitVideoDialog quitVideoDialog) {
        dialog = quitVideoDialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.go_on_text) {
            // The window is removed before onContinue runs, so the callback sees the dialog
            // already gone.
            this.dialog.dismiss();
            if (this.dialog.listener != null) {
                this.dialog.listener.onContinue();
            }
            MobclickAgent.onEvent(this.dialog.context, "quit_video_dialog_continue");
        } else if (view.getId() == R.id.quit_text) {
            // Drop the exit animation when leaving the video
            if (!(this.dialog.windowManager == null || this.dialog.params == null)) {
                this.dialog.params.windowAnimations = 0;
                this.dialog.windowManager.updateViewLayout(this.dialog.view, this.dialog.params);
            }
            this.dialog.dismiss();
            if (this.dialog.listener != null) {
                this.dialog.listener.onQuit();
            }
            MobclickAgent.onEvent(this.dialog.context, "quit_video_dialog_quit");
        }
    }
}
