package com.draribex.tvfit.download;

import com.draribex.tvfit.model.DownloadTask;

import java.io.File;

public interface DownloadCallback {

    public void onPrepare();

    public void onProgress(int currentLength, int fullLength, DownloadTask task, boolean retry);

    public void onStart(DownloadTask task);

    public void onSuccess(File targetFile, DownloadTask task);

    public void onFailure(DownloadTask task);
}
