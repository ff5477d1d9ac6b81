package com.draribex.tvfit.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;

import com.draribex.stub.StubServer;
import com.draribex.tvfit.service.DownloadVideoService;
import com.lanbezo.fitCommon.WukongVideoView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the player: the stub server, the device's media info for its videos, the
 * bound download service and the video surface.
 */
public abstract class PlayerTestBase {
    static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubServer.start(0);
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    static final List<ActivityController<PlayerActivity>> opened = new ArrayList<>();

    /** Closes the players, which unbinds the download service and leaves the bus. */
    @After
    public void closePlayers() {
        for (ActivityController<PlayerActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    @Before
    public void bindDownloadService() {
        // the device's clock shows today, as the app's own time stamps do
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        DownloadVideoService service = Robolectric.buildService(DownloadVideoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadVideoService.class),
                service.onBind(new Intent()));
    }

    static void mediaInfo(String source, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Opens the player with the extras a video tile puts, and creates its surface. */
    static ActivityController<PlayerActivity> open(String vid, int videoStatus) {
        return open(vid, videoStatus, null);
    }

    /** The same, as the system recreates the player with its saved state. */
    static ActivityController<PlayerActivity> open(String vid, int videoStatus, Bundle saved) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("com.torvizo.player.stream_api", stub.baseUrl() + "/api_player")
                .putExtra("com.torvizo.player.videoid", vid)
                .putExtra("com.torvizo.player.stream_title", "Morning stretch")
                .putExtra("com.wukongtc.player.calorie", "8")
                .putExtra("pos", "110")
                .putExtra("videoStatus", videoStatus);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent);
        controller = saved == null ? controller.setup() : controller.setup(saved);
        opened.add(controller);
        WukongVideoView view = controller.get().videoView;
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return controller;
    }

    static String video(String vid) {
        return stub.baseUrl() + "/video/" + vid + ".mp4";
    }

    /** Lets the stub answer while the main looper runs for about this long. */
    static void settle(long millis) {
        for (long t = 0; t < millis; t += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets the stub answer until the condition holds (at most this long). */
    static void settleUntil(BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 10) {
            settle(10);
        }
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The view with this id in a window the app added over the screen, or null. */
    static View overlay(android.app.Activity activity, int id) {
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            View v = root.findViewById(id);
            if (v != null && root != activity.getWindow().getDecorView()) {
                return v;
            }
        }
        return null;
    }
}
