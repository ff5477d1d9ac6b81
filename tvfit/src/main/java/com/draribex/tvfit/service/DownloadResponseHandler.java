package com.draribex.tvfit.service;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.draribex.tvfit.model.DownloadStatusEvent;

import java.io.File;

import org.apache.http.Header;

/**
 * Per-download handler. Keeps the "fileSpace" preference balanced by booking space once and
 * crediting it back on failure.
 */
class DownloadResponseHandler extends FileAsyncHttpResponseHandler {
	final DownloadVideoService service;
	final DownloadStatusEvent task;
	final File targetFile;
	boolean enoughSpace = true;
	// the reserved space is booked only once, on the first progress report
	boolean savePending = true;
	final long fileSpace;
	final String taskKey;
	int bookedSize = 0;

	DownloadResponseHandler(DownloadVideoService service, File tempFile,
			DownloadStatusEvent task, File targetFile, long fileSpace, String taskKey) {
		super(tempFile);
		this.service = service;
		this.task = task;
		this.targetFile = targetFile;
		this.fileSpace = fileSpace;
		this.taskKey = taskKey;
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
		// Once totalSize reaches the stored budget, enoughSpace stays false for the rest of this
		// download.
		if (totalSize >= fileSpace) {
			enoughSpace = false;
		}
		if (service.listener != null) {
			service.listener.onProgress(bytesWritten, totalSize, task,
					enoughSpace);
		}
		if (savePending) {
			savePending = false;
			// Books the first reported totalSize and keeps it in bookedSize. Reads the current
			// value so bookings by other tasks are kept. Example: a budget of 500 and a first
			// total of 120 store 380.
			service.preferences.edit()
					.putLong("fileSpace", service.preferences.getLong("fileSpace", 0) - totalSize).apply();
			this.bookedSize = totalSize;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File response) {
		// A failed rename fails the download; otherwise the listener gets the renamed file.
		if (!response.renameTo(targetFile)) {
			onFailure(statusCode, headers, null, response);
			return;
		}
		if (service.listener != null) {
			service.listener.onSuccess(targetFile, task);
		}
	}

	@Override
	public void onFailure(int aCode, Header[] headers,
			Throwable aError, File content) {
		if (content.exists()) {
			content.delete();
		}
		if (service.listener != null) {
			service.listener.onFailure(task);
		}
		// Reads the current value so bookings by other tasks are kept. bookedSize is 0 if no
		// report arrived.
		long leftSpace = service.preferences.getLong("fileSpace", 0);
		service.preferences.edit()
				.putLong("fileSpace", leftSpace + this.bookedSize).apply();
	}

	@Override
	public void onStart() {
		if (service.listener != null) {
			service.listener.onStart(task);
		}
	}

	@Override
	public void onFinish() {
		 // Only the last active task, with no client bound, stops the service. onPrepare runs
		 // either way.
		 if (service.activeTasks.containsKey(taskKey)) {
            service.activeTasks.remove(taskKey);
            if ((service.activeTasks.size() == 0) && (service.bindCount == 0)){
            	service.stopSelf();
            }
       }
		 
		 if (service.listener != null) {
			 service.listener.onPrepare();
		 }
	}
}
