package com.lanbezo.fitCommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * True when an active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Stand-in: the resolving server of tx_url is unknown (and no caller passes a tx_url), so every
     * URL answers "not resolvable", which TencentUrlTask reports as a playback error.
     */
    public static String resolveTencent(String url) {
        return null;
    }
}
