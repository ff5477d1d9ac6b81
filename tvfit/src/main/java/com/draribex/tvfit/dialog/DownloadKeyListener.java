/*
 * Closes the download prompt when the back key is released while its view exists, first logging
 * the state it was dismissed from.
 */
package com.draribex.tvfit.dialog;

import android.view.KeyEvent;

import com.draribex.tvfit.view.KeyUpListener;
import com.umeng.analytics.MobclickAgent;

class DownloadKeyListener implements KeyUpListener {
    final DownloadPromptDialog dialog;

    DownloadKeyListener(DownloadPromptDialog downloadPromptDialog) {
        dialog = downloadPromptDialog;
    }

    @Override
    public void onKeyUp(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.dialog.view != null) {
            if (this.dialog.lowMemory) {
                MobclickAgent.onEvent(this.dialog.context, "downloadVideo_low_memory_back");
            } else if (!this.dialog.downloaded) {
                MobclickAgent.onEvent(this.dialog.context, "downloadVideo_unload_back");
            }
            this.dialog.dismiss();
        }
    }
}
