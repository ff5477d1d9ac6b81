/*
 * Turns download callbacks into status changes on a DownloadStatusEvent, publishes each change
 * through DownloadStore, and logs start, success and failure to analytics. Progress sets status 1,
 * success sets 0, and a toasted failure sets 3. The first low-space progress report shows a prompt
 * dialog and turns off the failure toast.
 */
package com.draribex.tvfit.download;

import android.widget.Toast;

import com.draribex.tvfit.R;
import com.draribex.tvfit.bus.DownloadStore;
import com.draribex.tvfit.dialog.DownloadPromptDialog;
import com.draribex.tvfit.model.DownloadStatusEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

class DownloadListener implements DownloadCallback {
    final DownloadServiceConnection connection;
    /**
     * Once cleared by the low-space prompt, a later failure shows no toast and leaves the status
     * as last set.
     */
    boolean showFailureToast;
    /**
     * Limits the low-space dialog to one per listener.
     */
    boolean started;
    DownloadListener(DownloadServiceConnection connection){
        this.connection=connection;
        showFailureToast=true;
        started=false;
    }
    @Override
    public void onPrepare() {

    }

    @Override
    public void onProgress(int current, int total, DownloadStatusEvent task, boolean enoughSpace) {
        if (!enoughSpace && !started) {
            // If showing the dialog throws, the flags stay unchanged, so the next progress call
            // tries again.
            try {
                new DownloadPromptDialog(connection.manager.service, true, false, task).show();
                showFailureToast = enoughSpace;
                started = true;
                task.status = 2;
            } catch (Exception e) {
            }
        }
        // 100L forces long arithmetic, so current times 100 cannot overflow int; 30,000,000 of
        // 60,000,000 gives 50. A zero total yields 0 instead of dividing by zero.
        task.progress = total > 0 ? (int) (100L * current / total) : 0;
        task.status = 1;
        DownloadStore.getInstance().update(task);

    }

    @Override
    public void onStart(DownloadStatusEvent task) {
        MobclickAgent.onEvent(connection.manager.service, "downloadVideo_startDownloadVideo", task.videoId);
    }

    @Override
    public void onSuccess(File file, DownloadStatusEvent task) {
        task.status = 0;
        MobclickAgent.onEvent(connection.manager.service, "downloadVideo_Success", task.videoId);
        DownloadStore.getInstance().update(task);
    }

    @Override
    public void onFailure(DownloadStatusEvent task) {

        if (showFailureToast) {
            Toast.makeText(connection.manager.service, connection.manager.service.getResources().getString(R.string.download_video_fail), Toast.LENGTH_LONG).show();
            task.status = 3;
        }
        MobclickAgent.onEvent(connection.manager.service, "downloadVideo_Failure", task.videoId);
        DownloadStore.getInstance().update(task);
    }

}
