package com.draribex.tvfit;

import android.app.Application;
import android.content.Context;

import com.b.a.a.a.a.c;
import com.b.a.b.a.l;
import com.b.a.b.g;
import com.b.a.b.h;
import com.b.a.b.j;
import com.lanbezo.lc.StatsAgent;
import com.draribex.tvfit.data.DataManager;
import com.draribex.tvfit.download.FileUtils;
import com.draribex.tvfit.download.PushUtils;
import com.torvizo.net.NetCache;
import com.torvizo.net.NetClient;

import java.io.File;

/**
 * Holds the single DataManager for the process and sets up shared caches once at startup.
 */
public class MyApplication extends Application {
    private DataManager dataManager;

    /**
     * The cast needs this class to be the application class, or it throws ClassCastException.
     */
    public static DataManager dataManagerOf(Context context) {
        return ((MyApplication) context.getApplicationContext()).getDataManager();
    }

    /**
     * Null until the last step of onCreate.
     */
    public DataManager getDataManager() {
        return dataManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        PushUtils.startPush(this);
        PushUtils.setPushLogs(this);

        FileUtils fileUtils = new FileUtils(getApplicationContext());
        fileUtils.init();
        // The same directory backs both the network cache and the image disk cache below.
        File file = fileUtils.getCacheDir();
        NetCache netCache = new NetCache(file);
        NetClient.getInstance().setCache(netCache);
        NetClient.getInstance().setUserAgent("wk/ttjs");

        // 1048576 bytes is 1024 * 1024, one MiB. It sizes two cache settings below.
        int ramMaxSize = 1048576;


        h config = new j(getApplicationContext())
                .a(3)
                .b(3)
                .a()
                .a(new com.b.a.a.a.b.c())
                .a(l.LIFO)
                .a(new com.b.a.b.d.a_2(this, 5000, 30 * 1000))
                .a(new com.b.a.a.b.a.b_2(ramMaxSize))
                .c(ramMaxSize)
                .a(new c(file))
                .b();
        g.a().a(config);

        StatsAgent.init(this);
        dataManager = new DataManager(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Guards against onCreate having failed before dataManager was set.
        if (dataManager != null) {
            dataManager.close();
        }
    }


}
