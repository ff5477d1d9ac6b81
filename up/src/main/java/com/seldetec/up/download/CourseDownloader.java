/*
 * Downloads a set of course files, each given as a URL with an expected MD5 checksum, into per-URL
 * cache files. download skips files that are already present and valid, queues the rest and starts
 * up to five requests. Each success starts the next queued item, and the last success reports
 * onFinish. A failure first retries the same file on the next configured host; only when no host
 * is left does it report an error and cancel everything. All callbacks share the listener,
 * counters and queue, and cancelAll makes the instance refuse further work.
 */
package com.seldetec.up.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.seldetec.common.user.UserInfo;
import com.seldetec.common.api.callback.CallCallback;
import com.seldetec.common.async.ApplicationHooks;
import com.seldetec.common.async.FileUtil;
import com.seldetec.common.async.ServiceInitializer;
import com.seldetec.up.R;
import com.seldetec.up.AppUtils;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.seldetec.up.common.api.ApiRequests;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import okhttp3.Call;

public class CourseDownloader {
    private static String logTag = "CourseDownloadManager";

    /**
     * Held weakly so pending downloads do not keep the Context alive. Each use checks for null.
     */
    private WeakReference<Context> contextRef;
    private DownloadListener listener;
    private Queue<DownloadItem> pendingQueue;
    private List<Call> activeCalls;
    /**
     * totalCount counts every item queued in the current batch and finishedCount counts the
     * successful ones. Both return to 0 when the batch ends or is cancelled.
     */
    private int totalCount;
    private int finishedCount;
    private long startTime = 0;
    /**
     * Host prefixes read once from the service configuration, in the order tryNextHost walks them.
     */
    private List<String> allowedHosts;
    private boolean cancelled;

    private CourseDownloader(Context context, DownloadListener listener) {
        pendingQueue = new LinkedList<>();
        activeCalls = new ArrayList<>();
        contextRef = new WeakReference<>(context);
        this.listener = listener;
        allowedHosts = ServiceInitializer.getInstance().getConfig().hosts;
    }

    public static CourseDownloader create(Context context, DownloadListener listener) {
        return new CourseDownloader(context, listener);
    }

    /**
     * Cancels every request still running, clears the queue and the listener, and sets cancelled
     * permanently. After this, download returns at once and late callbacks report nothing.
     */
    public void cancelAll() {
        if (activeCalls.size() > 0) {
            for (Call call : activeCalls) {
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
            }
        }
        pendingQueue.clear();
        totalCount = 0;
        finishedCount = 0;
        listener = null;
        cancelled = true;
    }

    public void download(Map<String, String> map) {
        if (cancelled) return;
        Context context = contextRef.get();
        if (context == null || map == null || map.size() <= 0) return;
        int queued = pendingQueue.size();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String url = entry.getKey();
            String checksum = entry.getValue();
            // Skips blank URLs and URLs already waiting in the queue. A URL whose request is
            // already running is not checked here.
            if (TextUtils.isEmpty(url) || isQueued(url)) {
                continue;
            }
            File file = AppUtils.getCacheFile(context, url);
            if (file != null) {
                if (file.exists()) {
                    try {
                        String fileChecksum = FileUtil.md5OfFile(file);
                        // An existing file is kept when no checksum was given or its MD5 matches;
                        // otherwise it is deleted and downloaded again. If hashing throws, the
                        // file is not deleted but is still queued.
                        if (TextUtils.isEmpty(checksum) || !TextUtils.isEmpty(fileChecksum) && fileChecksum.equals(checksum)) {
                            // 已有可用文件，无需下载
                            continue;
                        }
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pendingQueue.add(new DownloadItem(file, url, checksum));
            }
        }
        // The items queued by this call join the batch still running, if any.
        totalCount += pendingQueue.size() - queued;
        // When the batch holds no items, for example because every file was already usable, no
        // request starts and onFinish fires straight away.
        if (totalCount > 0) {
            if (null != listener && !cancelled) {
                listener.onStart();
            }
            startTime = System.currentTimeMillis();
            startWorkers();
        } else {
            finishAll();
        }
    }

    private void startWorkers() {
        // Starts requests until 5 are in flight; each success then starts one more from the queue.
        for (int i = totalCount - finishedCount - pendingQueue.size(); i < totalCount && i < 5; i++) {
            startNext();
        }
    }

    /**
     * Does nothing once cancelled or when the queue is empty. The Call is kept so cancelAll can
     * cancel it.
     */
    private synchronized void startNext() {
        if (cancelled)
            return;
        DownloadItem item = pendingQueue.poll();
        if (item != null) {
            Log.d(logTag, "start download, url = " + item.url);
            Call call = ApiRequests.postRequest(item.url.trim(), new FileCallback(item.file, item.checksum, item.url.trim()));
            activeCalls.add(call);
        }
    }

    /**
     * Used for host retries. It sends the given item directly instead of taking one from the
     * queue.
     */
    private synchronized void startDownload(DownloadItem item){
        Call call = ApiRequests.postRequest(item.url.trim(), new FileCallback(item.file, item.checksum, item.url.trim()));
        activeCalls.add(call);
    }

    private boolean isQueued(String key) {
        if (!TextUtils.isEmpty(key)) {
            for (DownloadItem item : pendingQueue) {
                if (key.equals(item.url)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class FileCallback extends CallCallback {
        private String url;

        public FileCallback(File file, String checksum, String url) {
            super(file, checksum);
            this.url = url;
        }

        /**
         * Logs analytics while the Context is alive, then tries another host. If no host is left,
         * it reports an error message for the status and cancels the whole batch.
         */
        @Override
        public void onFailure(int statusCode, Throwable throwable) {
            if (cancelled)
                return;
            Context context = contextRef.get();
            if (null != context) {
                TalkingDataAnalytics.getInstance().trackEventWithParams("download_failed2", ApplicationHooks.param("url", url), ApplicationHooks.param("reason", throwable.getMessage()));
                long elapsedMillis = System.currentTimeMillis() - startTime;
                TalkingDataAnalytics.getInstance().trackDownloadError(UserInfo.getUserId(context), url, checksum, elapsedMillis, throwable);
            }
            if (!tryNextHost(toItem())) {
                if (null != listener) {
                    String msg = getErrorMessage(statusCode);
                    listener.onError(msg);
                }
                cancelAll();
                Log.d(logTag, " download failed, url = " + url + " , reason = " + throwable.getMessage());
            }
        }

        /**
         * Builds a fresh item so tryNextHost can rewrite its URL without changing this callback's
         * url field.
         */
        public DownloadItem toItem() {
            return new DownloadItem(file, url, checksum);
        }

        @Override
        public void onSuccess(File file) {
            finishOne();
            Log.d(logTag, " download success, url = " + url);
        }

        /**
         * The final success ends the batch with onFinish. Any earlier success refills one worker
         * slot from the queue.
         */
        private synchronized void finishOne() {
            finishedCount += 1;
            if (finishedCount == totalCount) {
                finishAll();
            } else {
                startNext();
            }
        }

        @Override
        public void onProgress(float percent) {
            if (listener != null && !cancelled) {
                // A single file reports its own download percent. With several files, progress
                // moves per finished file; for example, 2 of 8 done gives 0.25.
                if (totalCount == 1) {
                    listener.onProgress(percent);
                } else {
                    listener.onProgress(finishedCount / (float) totalCount);
                }
            }
        }
    }

    private void finishAll() {
        if (listener != null && !cancelled) {
            listener.onFinish();
        }
        totalCount = 0;
        finishedCount = 0;
    }

    /**
     * url is not final because tryNextHost rewrites its host before retrying.
     */
    public static class DownloadItem {
        public File file;
        public String url;
        public String checksum;

        public DownloadItem(File file, String url, String checksum) {
            this.file = file;
            this.url = url;
            this.checksum = checksum;
        }
    }

    /**
     * Maps the status to a message: 600 has its own text, 500 and above a server text, 400 to 499
     * a client text, and anything else a generic one. Returns an empty string when the Context is
     * gone.
     */
    private String getErrorMessage(int status) {
        String text = "";
        Context context = contextRef.get();
        if (context == null) {
            return text;
        }
        if (status == 600) {
            text = context.getString(R.string.renew_failed_msg_600);
        } else if (status >= 500) {
            // server error
            text = context.getString(R.string.renew_failed_msg_500);
        } else if (status >= 400) {
            // client error
            text = context.getString(R.string.renew_failed_msg_400);
        } else {
            text = contextRef.get().getString(R.string.renew_failed_msg);
        }
        return text;
    }

    /**
     * 换域名重试
     */
    private boolean tryNextHost(DownloadItem fileRequest) {
        if (null == allowedHosts || allowedHosts.isEmpty()) {
            return false;
        }
        boolean needRetry = false;
        int hostEndIndex = TextUtils.indexOf(fileRequest.url, "/", 8);
        boolean hostListed=false;
        String prefix = TextUtils.substring(fileRequest.url, 0, hostEndIndex);
        int hostIndex = 0;
        for (int i = 0; i < allowedHosts.size(); i++) {//找出当前在域名集合中的域名索引
            if (allowedHosts.get(i).equals(prefix)) {
                hostIndex = i;
                hostListed=true;
                break;
            }
        }
        if (hostListed || hostIndex == 0) {//如果这个域名在集合中可以重试，或者第一次尝试域名请求
            if (hostListed) {
                hostIndex++;
            }
            if (hostIndex < allowedHosts.size()) {
                fileRequest.url = fileRequest.url.replace(prefix, allowedHosts.get(hostIndex));
                startDownload(fileRequest);
                needRetry = true;
            }
        }
        return needRetry;
    }

    public interface DownloadListener {
        void onFinish();

        void onProgress(float progress);

        void onError(String errMsg);

        void onStart();
    }

    /**
     * Compares courseSize with free storage divided by 1024 twice, plus a margin of 100. Example:
     * with 300 free and a courseSize of 250, 300 < 250 + 100, so it returns false. A courseSize of
     * 0 or less always returns true.
     */
    public static boolean isMemoryAvailable(int courseSize) {
        boolean isMemoryAvailable = true;
        int available = (int) (FileUtil.getAvailableStorage() / 1024 / 1024);
        if (courseSize > 0) {
            if (available < courseSize + 100) {
                isMemoryAvailable = false;
            }
        }
        Log.d(logTag, "isMemorySizeAvailable = " + isMemoryAvailable + "courseSize = " + courseSize);
        return isMemoryAvailable;
    }

}
