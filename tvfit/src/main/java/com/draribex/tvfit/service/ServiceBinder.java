/*
 * Hands bound clients the DownloadVideoService instance so they can call its methods directly.
 */
package com.draribex.tvfit.service;

import android.os.Binder;

public class ServiceBinder extends Binder {
	final DownloadVideoService service;

	public ServiceBinder(DownloadVideoService aService) {
		this.service = aService;
	}

	public DownloadVideoService getService() {
		return service;
	}
}
