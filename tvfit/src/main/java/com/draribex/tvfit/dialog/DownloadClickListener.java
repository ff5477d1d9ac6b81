/*
 * Handles a click on the download prompt's button. The dialog's lowMemory and downloaded flags
 * decide between starting the download with an analytics event and closing the prompt.
 */
package com.draribex.tvfit.dialog;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class DownloadClickListener implements View.OnClickListener {
    final DownloadPromptDialog dialog;

    DownloadClickListener(DownloadPromptDialog downloadPromptDialog) {
        dialog = downloadPromptDialog;
    }

    @Override
    public void onClick(View view) {
        // With downloaded set and lowMemory clear, the button only acknowledges: it closes the
        // overlay.
        if (dialog.lowMemory) {
            // Low memory takes priority over the downloaded flag: the download starts even if
            // downloaded is set.
            dialog.download();
            MobclickAgent.onEvent(dialog.context, "downloadVideo_low_memory_download");
        } else if (!dialog.downloaded) {
            MobclickAgent.onEvent(dialog.context, "downloadVideo_unload_download");
            dialog.download();
        } else {
            dialog.dismiss();
        }
    }
}
