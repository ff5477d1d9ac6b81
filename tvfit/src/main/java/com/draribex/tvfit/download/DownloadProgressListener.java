/*
 * Reacts to download lifecycle events for the service connection. It turns progress into a
 * percentage and a status, records analytics events on start, success and failure, and publishes
 * each changed task on the bus. The first progress call with a false flag opens a download dialog
 * once and turns off the retry toast that later failures would otherwise show.
 */
package com.draribex.tvfit.download;

import android.widget.Toast;

import com.draribex.tvfit.R;
import com.draribex.tvfit.client.BusProvider;
import com.draribex.tvfit.dialog.DownloadDialog;
import com.draribex.tvfit.model.DownloadTask;

import java.io.File;

class DownloadProgressListener implements DownloadCallback {

    final DownloadServiceConnection connection;
    boolean autoRetry;
    boolean dialogShown;

    DownloadProgressListener(DownloadServiceConnection connection) {
        this.connection = connection;
        autoRetry = true;
        dialogShown = false;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onProgress(int currentLength, int fullLength, final DownloadTask task, boolean autoRetry) {
        if (!autoRetry && !dialogShown) {
            try {
                new DownloadDialog(connection.manager.service, true, false, task).show();
                this.autoRetry = autoRetry;
                dialogShown = true;
                task.status = 2;
            } catch (Exception e) {

            }
        }
        // Multiplying as a long keeps large byte counts from overflowing int; for example 512 of
        // 2048 bytes gives 25, and a full length of zero gives 0.
        task.progress = fullLength > 0 ? (int) (100L * currentLength / fullLength) : 0;
        task.status = 1;
        BusProvider.getBus().updateTask(task);
    }

    @Override
    public void onStart(DownloadTask task) {
        com.umeng.analytics.MobclickAgent.onEvent(connection.manager.service, "downloadVideo_startDownloadVideo", task.title);
    }

    @Override
    public void onSuccess(File targetFile, final DownloadTask task) {
        task.status = 0;
        com.umeng.analytics.MobclickAgent.onEvent(connection.manager.service, "downloadVideo_Success", task.title);
        BusProvider.getBus().updateTask(task);
    }

    @Override
    public void onFailure(final DownloadTask task) {
        // This stays true until the dialog has been shown, so only failures before that show the
        // toast and mark the task failed with status 3.
        if (autoRetry) {
            Toast.makeText(connection.manager.service, connection.manager.service.getResources().getString(R.string.error_download_retry), Toast.LENGTH_LONG).show();
            task.status = 3;
        }
        com.umeng.analytics.MobclickAgent.onEvent(connection.manager.service, "downloadVideo_Failure", task.title);
        BusProvider.getBus().updateTask(task);
    }
}
