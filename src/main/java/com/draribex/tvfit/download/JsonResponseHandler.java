package com.draribex.tvfit.download;

import android.text.TextUtils;

import com.a.a.a.h;
import com.draribex.tvfit.model.DownloadStatusEvent;

import org.apache.http.Header;
import org.json.JSONObject;

class JsonResponseHandler extends h {
    final DownloadManager manager;
    final DownloadStatusEvent task;
    JsonResponseHandler(DownloadManager wrapped,DownloadStatusEvent dse){
        manager=wrapped;
        task=dse;

    }
    @Override
    public void a(int i, Header[] headers, byte[] bytes) {
        JSONObject jsonObject = JsonParser.parseJsonObject(bytes);
        if (jsonObject != null) {
            task.url = JsonParser.getFirstData(jsonObject);
            if (manager.service != null && !TextUtils.isEmpty(task.url)) {
                manager.service.download(task);
            }else if(TextUtils.isEmpty(task.url)){
                manager.markFailed(task);
            }
        }else{
            manager.markFailed(task);
        }
    }

    @Override
    public void a(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        manager.markFailed(task);
    }
}
