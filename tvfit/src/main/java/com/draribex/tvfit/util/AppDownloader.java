/*
 * download either opens an installed app or starts a download of "<package>.apk" into the cache,
 * posting each status change and opening the installer on success. The running map, keyed by
 * package name, is shared by the download callbacks and the receivers that register adds. A
 * package therefore stays blocked from a second download until it fails or its installation is
 * heard. unregister removes the receiver of a screen.
 */
package com.draribex.tvfit.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.draribex.tvfit.client.BusProvider;
import com.draribex.tvfit.model.AppDownloadEntry;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.torvizo.http.HttpClient;

import org.apache.http.Header;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a recommended app and hands it to the installer, or opens it when it is installed.
 * Each change is posted on the bus as the entry with its status: 1 downloading (progress 0..100),
 * 2 downloaded, 3 failed, 4 installed.
 */
public class AppDownloader {
    /**
     * One shared instance, so every screen sees the same running map.
     */
    private static final AppDownloader instance = new AppDownloader();
    private final Map<String, AppDownloadEntry> running = new HashMap<String, AppDownloadEntry>();
    private final Map<Context, BroadcastReceiver> receivers = new HashMap<Context, BroadcastReceiver>();

    public static AppDownloader getInstance() {
        return instance;
    }

    public void download(final Context context, final AppDownloadEntry entry) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(entry.name);
        // An installed app is opened only when it has a launch intent; otherwise it is downloaded
        // like a missing one.
        if (PackageUtils.isInstalled(context, entry.name) && launch != null) {
            context.startActivity(launch);
            return;
        }
        if (running.containsKey(entry.name)) {
            return;
        }
        running.put(entry.name, entry);
        // External cache is used when available, otherwise internal cache; e.g. package "x.y"
        // writes "x.y.apk".
        final File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                entry.name + ".apk");
        post(entry, 1, 0);
        HttpClient.getInstance().request(entry.url, null, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onProgress(int written, int total) {
                if (total > 0) {
                    // Multiplying as long keeps written * 100 from overflowing int; e.g. 512 of
                    // 2048 bytes gives 25.
                    post(entry, 1, (int) (written * 100L / total));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File result) {
                post(entry, 2, 100);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                // NEW_TASK is needed because the context need not be an Activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File result) {
                // Removing the entry lets a later download call try again.
                running.remove(entry.name);
                post(entry, 3, 0);
            }
        }, false);
    }

    private void post(AppDownloadEntry entry, int status, int progress) {
        entry.status = status;
        entry.progress = progress;
        BusProvider.getBus().post(entry);
    }

    /** While registered, the screen hears when a downloaded app has been installed. */
    public void register(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The data URI is "package:<name>", so the scheme-specific part is the package
                // name; packages not started here give null and are ignored.
                AppDownloadEntry entry = running.remove(intent.getData().getSchemeSpecificPart());
                if (entry != null) {
                    post(entry, 4, 100);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        // Kept by context so unregister can find the receiver.
        receivers.put(context, receiver);
    }

    public void unregister(Context context) {
        BroadcastReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
