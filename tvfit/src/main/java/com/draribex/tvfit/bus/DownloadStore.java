package com.draribex.tvfit.bus;

import com.draribex.tvfit.client.BusProvider;
import com.draribex.tvfit.model.DownloadStatusEvent;

/**
 * The download status events of the app, delivered on the main thread through the app's Otto bus
 * to the screens registered with it.
 */
public class DownloadStore {
    private static final DownloadStore instance = new DownloadStore();

    public static DownloadStore getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        BusProvider.getBus().register(subscriber);
    }

    public void unregister(Object subscriber) {
        BusProvider.getBus().unregister(subscriber);
    }

    public void update(DownloadStatusEvent event) {
        BusProvider.getBus().post(event);
    }
}
