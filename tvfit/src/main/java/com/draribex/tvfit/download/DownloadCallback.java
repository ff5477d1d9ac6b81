/*
 * Callback contract for one download's lifecycle: preparation, progress reports with current and
 * full length, start, and a final success with the target file or a failure.
 */
package com.draribex.tvfit.download;

import com.draribex.tvfit.model.DownloadStatusEvent;

import java.io.File;

public interface DownloadCallback {

    public void onPrepare();

    public void onProgress(int currentLength, int fullLength, DownloadStatusEvent task, boolean enoughSpace);

    public void onStart(DownloadStatusEvent task);

    public void onSuccess(File targetFile, DownloadStatusEvent task);

    public void onFailure(DownloadStatusEvent task);
}
