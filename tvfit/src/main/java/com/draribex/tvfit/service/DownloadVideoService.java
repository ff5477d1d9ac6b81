/*
 * Runs video downloads in a bound Android service. Clients bind through ServiceBinder, set a
 * DownloadCallback and call startDownload, which records the task in activeTasks and passes a
 * DownloadResponseHandler to a shared HTTP client. That handler reports to the listener, books
 * space in the "config" preferences, and on finish stops the service when no task runs and no
 * client is bound.
 */
package com.draribex.tvfit.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.draribex.tvfit.model.DownloadStatusEvent;
import com.draribex.tvfit.download.DownloadCallback;
import com.draribex.tvfit.download.FileUtils;

import java.io.File;
import java.util.HashMap;

public class DownloadVideoService extends Service {
	private final IBinder binder = new ServiceBinder(this);
	SharedPreferences preferences;
	private static AsyncHttpClient asyncClient = new AsyncHttpClient();

	DownloadCallback listener;
	/**
	 * Raised by onBind and lowered by onUnbind; the handler stops the service only while it is 0.
	 */
	int bindCount = 0;
	// running downloads: file key -> title
	HashMap activeTasks = new HashMap();

	@Override
	public IBinder onBind(Intent intent) {
		bindCount += 1;
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		bindCount -= 1;
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void startDownload(DownloadStatusEvent task) {
		String url = task.url;
		String title = task.title;
		String fileName = task.fileName;
		File tempFile = null;
		File targetFile = null;
		activeTasks.put(fileName, title);
		// Both names come from the same hash of fileName, so the temp file and its renamed .mp4
		// share a base name.
		tempFile = FileUtils.getFile("downloadedVideo",
				Math.abs(fileName.hashCode()) + ".ttjs.temp", this);
		targetFile = FileUtils.getFile("downloadedVideo",
				Math.abs(fileName.hashCode()) + ".mp4", this);
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		long fileSpace = preferences.getLong("fileSpace", 0);
		DownloadResponseHandler handler = new DownloadResponseHandler(this,
				tempFile, task, targetFile, fileSpace, fileName);
		download(url, handler);
	}

	public void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	public void download(String url, FileAsyncHttpResponseHandler handler) {
		// Set on every call because the client is static and shared by all downloads.
		asyncClient.setTimeout(20000);
		asyncClient.setEnableRedirects(true, true);
		asyncClient.get(url, handler);
	}
}
