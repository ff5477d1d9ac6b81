package com.draribex.tvfit;

import android.view.KeyEvent;

import com.draribex.stub.StubServer;
import com.draribex.tvfit.activity.ShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts tvfit under Robolectric (not a test: run it by name, see README). The stub server
 * answers the app's requests; the splash runs its timer, then the keys named in the system
 * property "keys" go to the window in front one by one, and after each the activity on top, the
 * visible texts and a PNG under target/ show what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvfitStart {
    @Test
    public void run() throws Exception {
        StubServer stub = StubServer.start(0);
        TvHost host = new TvHost();
        host.launch(ShowActivity.class, null);
        show(host, 0, "start");
        host.settle(3500);
        show(host, 1, "after the splash");
        String[] keys = System.getProperty("keys", "").trim().split("\\s+");
        int step = 2;
        for (String key : keys) {
            if (key.isEmpty()) {
                continue;
            }
            host.press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
            show(host, step++, key);
        }
        stub.stop();
    }

    private static void show(TvHost host, int step, String label) throws Exception {
        File png = new File("target/start/step" + step + ".png");
        host.snapshot(png);
        System.out.println("== " + label + ": " + host.top().getClass().getSimpleName()
                + (host.top().isFinishing() ? " (finishing)" : "") + "  [" + png + "]");
        for (String text : host.texts()) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
