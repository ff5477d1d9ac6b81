package com.seldetec.up;

import android.view.KeyEvent;

import com.seldetec.common.router.LessonRouter;
import com.seldetec.up.page.my.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the up app under Robolectric (not a test: run it by name, see README). The stub server
 * answers the app's requests; the splash (SplashActivity, the launcher screen) runs its timers, then
 * the keys named in the system property "keys" go to the window in front one by one, and after each
 * the screen on top, the texts of the window in front and a PNG under target/start-up/ show what the
 * app shows; with -Dlog the log of the app is printed too. The property "route" (e.g. /app/main) opens that page after the splash instead.
 * The pseudo-key LAUNCH starts the app again (SplashActivity), as the launcher would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpStart {
    @BeforeClass
    public static void startServer() {
        UpHost.server();
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        UpHost host = new UpHost();
        host.launch(SplashActivity.class, null);
        show(host, 0, "start");
        host.settle(4500);
        show(host, 1, "after the splash");
        int step = 2;
        String route = System.getProperty("route");
        if (route != null) {
            LessonRouter.navigate(host.top(), route, null);
            host.settle(2000);
            show(host, step++, route);
        }
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.isEmpty()) continue;
            if ("LAUNCH".equals(key)) {
                // A second start, as the launcher would: the preferences of the first are kept.
                host.launch(SplashActivity.class, null);
                host.settle(1500);
            } else if (host.top() != null) {
                host.press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
            }
            host.settle(500);
            show(host, step++, key);
        }
    }

    private static void show(UpHost host, int step, String label) throws Exception {
        if (host.top() == null) {
            System.out.println("== " + label + ": no screen is left (the app has left)");
            return;
        }
        File png = new File("target/start-up/step" + step + ".png");
        host.snapshot(png);
        System.out.println("== " + label + ": " + host.top().getClass().getSimpleName()
                + (host.top().isFinishing() ? " (finishing)" : "") + (host.dialog() != null ? " + dialog" : "") + "  [" + png + "]");
        android.view.View focus = host.frontView().findFocus();
        if (focus != null && focus.getId() != android.view.View.NO_ID) {
            System.out.println("   focus: " + focus.getResources().getResourceEntryName(focus.getId()));
        }
        for (String text : host.texts()) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
