/*
 * Keeps one lazily created instance that starts and binds the download service, sends requests for
 * queued tasks, and checks whether a video file is already on disk. The service field and the
 * bound flag are filled in by DownloadServiceConnection once binding completes. Until then service
 * is null, and markFailed checks for this before showing its toast.
 */
package com.draribex.tvfit.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.StatFs;
import android.widget.Toast;

import com.draribex.tvfit.R;
import com.draribex.tvfit.api.ApiClient;
import com.draribex.tvfit.bus.DownloadStore;
import com.draribex.tvfit.model.DownloadStatusEvent;
import com.draribex.tvfit.service.DownloadVideoService;

import java.io.File;

public class DownloadManager {


    private static DownloadManager instance=null;
    private DownloadManager(){

    }

    public static DownloadManager getInstance(){
        if(instance==null){
            synchronized (DownloadManager.class){
                if(instance==null){
                    instance=new DownloadManager();
                }
            }
        }
        return instance;
    }



    boolean bound = false;
    DownloadVideoService service;
    private ServiceConnection connection = new DownloadServiceConnection(this);

    void markFailed(DownloadStatusEvent task) {
        if (service != null) {
            Toast.makeText(service, service.getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
        }
        // The status is changed and written to DownloadStore whether or not the toast could be
        // shown.
        task.status = 3;
        DownloadStore.getInstance().update(task);
    }

    public long getAvailableBytes(File directory) {
        StatFs stats = new StatFs(directory.getAbsolutePath());
        // blockSize is a long, so the product is computed in long. For example, 4096-byte blocks
        // times 1,000,000 free blocks gives 4,096,000,000 with no int overflow.
        long blockSize = stats.getBlockSize();
        return blockSize * stats.getAvailableBlocks();
    }

    public void startDownload(DownloadStatusEvent task) {
        int status = task != null ? task.status : -1;
        // A null task maps to -1 and, like every status other than 2, does nothing. Status 2 is
        // set to 1 before the request is sent.
        switch (status) {
            case 2:
                task.status = 1;
                ApiClient.getInstance().sendRequest(task.url, new JsonResponseHandler(this, task));
                break;
        }
    }
    public void bindService(Context context) {
        Intent intent = new Intent(context, DownloadVideoService.class);
        // startService runs on every call. bindService is skipped only once bound has been set by
        // the connection callback.
        context.startService(intent);
        if (!bound) {
            try {
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
            }
        }
    }

    public void unbindService(Context context) {
        if (bound && context != null) {
            try {
                context.unbindService(connection);
                bound = false;
            } catch (Exception e) {
            }
        }
    }

    public boolean isDownloaded(int videoId, Context context) {
        File file = FileUtils.getFile("downloadedVideo", String.valueOf(videoId) + ".mp4", context);
        return file != null && file.exists() && file.length() != 0;
    }

    public String getDownloadedPath(int videoId, Context context) {
        File file = FileUtils.getFile("downloadedVideo", String.valueOf(videoId) + ".mp4", context);
        // Only existence is checked here, so a zero-length file still gets a path even though
        // isDownloaded returns false for it.
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }
}
