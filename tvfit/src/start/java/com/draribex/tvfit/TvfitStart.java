package com.draribex.tvfit;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.draribex.stub.StubServer;
import com.draribex.tvfit.activity.ShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Starts tvfit under Robolectric (not a test: run it by name, see README). The stub server
 * answers the app's requests; the splash runs its timer, then the keys named in the system
 * property "keys" go to the window in front one by one, and after each the activity on top, the
 * visible texts and a PNG under target/ show what the app shows. The device's clock shows today.
 * Options: "activity" (with "extras", name=value pairs split by commas) starts that screen after
 * the splash, as another app would; the pseudo-key WAITn lets n seconds pass; "slow" makes
 * online streams stall as on a slow network; "lowspace" leaves the storage almost full.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvfitStart {
    @Test
    public void run() throws Exception {
        StubServer stub = StubServer.start(0);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TvHost host = new TvHost();
        if (System.getProperty("slow") != null) {
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(TvHost.VIDEO_MS, 0);
                if (ReflectionHelpers.<String>getField(source, "dataSource").startsWith("http")) {
                    info.scheduleBufferUnderrunAtOffset(1000, 30000);
                }
                return info;
            });
        }
        if (System.getProperty("lowspace") != null) {
            TvHost.freeSpace(ShadowStatFs.BLOCK_SIZE);
        }
        host.launch(ShowActivity.class, null);
        show(host, 0, "start");
        host.settle(3500);
        show(host, 1, "after the splash");
        int step = 2;
        String activity = System.getProperty("activity");
        if (activity != null) {
            Intent intent = new Intent();
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            host.launch(Class.forName("com.draribex.tvfit.activity." + activity).asSubclass(Activity.class), intent);
            host.settle(1000);
            show(host, step++, activity);
        }
        String[] keys = System.getProperty("keys", "").trim().split("\\s+");
        for (String key : keys) {
            if (key.isEmpty() || host.top() == null) {
                continue;
            }
            if (key.startsWith("WAIT")) {
                host.pass(Long.parseLong(key.substring(4)) * 1000);
                host.settle(300);
            } else {
                host.press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
            }
            show(host, step++, key);
        }
        stub.stop();
    }

    private static void show(TvHost host, int step, String label) throws Exception {
        if (host.top() == null) {
            System.out.println("== " + label + ": no screen is left (the app has left)");
            return;
        }
        File png = new File("target/start/step" + step + ".png");
        host.snapshot(png);
        System.out.println("== " + label + ": " + host.top().getClass().getSimpleName()
                + (host.top().isFinishing() ? " (finishing)" : "") + "  [" + png + "]");
        for (String text : host.texts()) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
