/*
 * Resolves a task's real download URL from a JSON HTTP response. The handler then either hands the
 * task to the manager's service to download or marks it failed. An unparsable body, an empty URL
 * and a transport error each lead to markFailed.
 */
package com.draribex.tvfit.download;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.draribex.tvfit.model.DownloadStatusEvent;

import org.apache.http.Header;
import org.json.JSONObject;

class JsonResponseHandler extends AsyncHttpResponseHandler {
    final DownloadManager manager;
    final DownloadStatusEvent task;
    JsonResponseHandler(DownloadManager manager,DownloadStatusEvent task){
        this.manager=manager;
        this.task=task;

    }
    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        JSONObject jsonObject = JsonParser.parseJsonObject(bytes);
        if (jsonObject != null) {
            // The task is mutated in place, so the service and the manager see the resolved URL.
            task.url = JsonParser.getFirstData(jsonObject);
            // With a URL present but no service, neither branch runs: the task is neither started
            // nor failed.
            if (manager.service != null && !TextUtils.isEmpty(task.url)) {
                manager.service.startDownload(task);
            }else if(TextUtils.isEmpty(task.url)){
                manager.markFailed(task);
            }
        }else{
            manager.markFailed(task);
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        manager.markFailed(task);
    }
}
