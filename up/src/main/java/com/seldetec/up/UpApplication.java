package com.seldetec.up;

import android.app.Application;

import com.lanbezo.lc.DensityUtil;
import com.obsalia.channel.UpdateProcess;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.async.ApplicationHooks;
import com.seldetec.common.async.ServiceInitializer;
import com.seldetec.common.async.UserPayInfoTracker;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.up.download.RouterRegistrar;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.spinytech.macore.router.LocalRouter;

/**
 * The app's start: points the API client at its server, registers the router's providers, starts
 * analytics and the pay tracker.
 * The server comes from the system properties up.api.scheme, up.api.host and up.api.port
 * (default http://localhost:8080), so a run can point it at a server on this machine.
 */
public class UpApplication extends Application implements ApplicationHooks.SdkCallback {
    static final String APP_FROM = "dailyup";
    private static final String TALKING_DATA_APP_ID = "UP_TV";

    @Override
    public void onCreate() {
        super.onCreate();
        DensityUtil.init(this);
        ApiClient.RequestConfig config = new ApiClient.RequestConfig();
        config.setScheme(System.getProperty("up.api.scheme", "http"));
        config.setHost(System.getProperty("up.api.host", "localhost"));
        config.setPort(Integer.getInteger("up.api.port", 8080));
        ApiClient.initialize(config);
        ApiClient.init(this, APP_FROM);
        LessonRouter.init(this);
        ServiceInitializer.getInstance().init(this);
        TalkingDataAnalytics.getInstance().init(this, TALKING_DATA_APP_ID);
        registerActivityLifecycleCallbacks(TalkingDataAnalytics.getInstance().getLifecycleCallbacks());
        RouterRegistrar routerRegistrar = new RouterRegistrar();
        routerRegistrar.setApplication(this);
        routerRegistrar.onCreate();
        LocalRouter.getInstance(this).registerProvider("provider_update", new UpdateProcess());
        UserPayInfoTracker payTracker = new UserPayInfoTracker();
        registerActivityLifecycleCallbacks(payTracker);
        registerComponentCallbacks(payTracker);
    }

    /** A new paid period found by the pay tracker: reported as an order. */
    @Override
    public void setSdkConfig(ApplicationHooks.SdkConfig config) {
        TalkingDataAnalytics.getInstance().trackOrder(this, config);
    }
}
