/*
 * Handles the reply that resolves a task's download URL. The first data string of the JSON body
 * becomes task.url, and the task is then either handed to the download service or reported as
 * failed.
 */
package com.draribex.tvfit.download;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.draribex.tvfit.model.DownloadTask;

import org.apache.http.Header;
import org.json.JSONObject;

class TaskResponseHandler extends AsyncHttpResponseHandler {
    final DownloadManager manager;
    final DownloadTask task;

    TaskResponseHandler(DownloadManager manager, DownloadTask task) {
        this.manager = manager;
        this.task = task;
    }


    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        JSONObject json = JsonParser.parseJsonBytes(bytes);
        if (json != null) {
            task.url = JsonParser.parseFirstDataString(json);
            // With no service but a non-empty URL, nothing happens and the URL simply stays on the
            // task.
            if (manager.service == null || TextUtils.isEmpty(task.url)) {
                if(TextUtils.isEmpty(task.url)){
                    manager.notifyFailed(task);
                }
            } else {
                manager.service.startDownload(task);
            }
        } else {
            // A body that is not valid JSON fails the task.
            manager.notifyFailed(task);
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        manager.notifyFailed(task);
    }
}
