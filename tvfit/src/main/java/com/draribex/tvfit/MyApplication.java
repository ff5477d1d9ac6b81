/*
 * Sets up process-wide services once at startup and gives screens the shared database object.
 * onCreate starts the analytics helper and creates one cache directory through FileUtils. That
 * directory goes both to the HTTP client's NetCache and to the image loader's disk cache. It then
 * configures the image loader, initialises DensityUtil and finally builds the FitDao, which
 * screens reach through dataManagerOf and which onTerminate closes.
 */
package com.draribex.tvfit;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lanbezo.lc.DensityUtil;
import com.draribex.tvfit.db.FitDao;
import com.draribex.tvfit.download.FileUtils;
import com.draribex.tvfit.download.MiStatUtils;
import com.torvizo.net.NetCache;
import com.torvizo.http.HttpClient;

import java.io.File;

public class MyApplication extends Application {
    private FitDao dataManager;

    /**
     * Casts the application context to MyApplication, so this works only when this class is the
     * app's registered Application; it returns null until onCreate has built the FitDao.
     */
    public static FitDao dataManagerOf(Context context) {
        return ((MyApplication) context.getApplicationContext()).getDataManager();
    }

    /** The platform code the server knows this app by (the "p" of its requests). */
    public static String getPlatform(Context context) {
        // The context is not read; the same constant is returned on every call.
        return "ttjs";
    }

    public FitDao getDataManager() {
        return dataManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MiStatUtils.initialize(this);
        MiStatUtils.setUploadPolicy(this);

        FileUtils fileUtils = new FileUtils(getApplicationContext());
        fileUtils.init();
        // This one directory backs both the HTTP response cache and the image disk cache below.
        File file = fileUtils.getCacheDir();
        NetCache netCache = new NetCache(file);
        HttpClient.getInstance().setCache(netCache);
        HttpClient.getInstance().setUserAgent("wk/ttjs");

        // 1048576 bytes (1024 × 1024) is used both as the LRU memory cache's limit and as
        // memoryCacheSize.
        int ramMaxSize = 1048576;


        // Three loader threads, newest requests first (LIFO), 5000 ms connect and 30 s read
        // timeouts, and MD5-named files so each image URI maps to one disk file.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this, 5000, 30 * 1000) {
                    // Images on the app's placeholder hosts are fetched where the HTTP client's setting points.
                    @Override
                    protected java.io.InputStream getStreamFromNetwork(String imageUri, Object extra) throws java.io.IOException {
                        return super.getStreamFromNetwork(HttpClient.resolve(imageUri), extra);
                    }
                })
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache(ramMaxSize))
                .memoryCacheSize(ramMaxSize)
                .discCache(new UnlimitedDiskCache(file))
                .build();
        ImageLoader.getInstance().init(config);

        DensityUtil.init(this);
        dataManager = new FitDao(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (dataManager != null) {
            dataManager.close();
        }
    }


}
