/*
 * Receives the binding result for DownloadManager. It stores the service and the bound flag on the
 * manager and registers a download listener with the service.
 */
package com.draribex.tvfit.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.draribex.tvfit.service.ServiceBinder;

class DownloadServiceConnection implements ServiceConnection {

    final DownloadManager manager;
    DownloadServiceConnection(DownloadManager manager){
        this.manager=manager;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        manager.service = binder.getService();
        manager.bound = true;

        manager.service.setListener(new DownloadListener(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; the service reference stays on the manager.
        manager.bound = false;
    }

}
