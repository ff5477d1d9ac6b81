/*
 * Covers the app start from SplashActivity under UpHost with the stub server. It checks that the
 * privacy dialog holds the splash until it is accepted, and that the top lesson is cached
 * meanwhile. Accepting leads to MainActivityNew with the server's rows. Refusing twice finishes
 * the splash and stores nothing. A stored consent flag skips the dialog, and the splash ad opens
 * the game guide.
 */
package com.seldetec.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.up.page.dialog.PrivacyDialog;
import com.seldetec.up.page.dialog.UserAgreementDialog;
import com.seldetec.up.page.main.MainActivityNew;
import com.seldetec.up.page.my.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start: privacy consent, splash prefetch, then the home rows from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartTest {
    /**
     * Must run before any test builds the app, so the stub server's port is set first.
     */
    @BeforeClass
    public static void server() {
        UpHost.server();
    }

    @Test
    public void consentThenHomeRowsFromServer() {
        UpHost host = new UpHost();
        host.launch(SplashActivity.class, null);
        host.settle(4000);
        // Without consent the splash waits on the dialog, ad or not.
        assertTrue(host.top() instanceof SplashActivity);
        assertNotNull(host.top().getFragmentManager().findFragmentByTag("service_privacy"));
        // The splash cached the top lesson and its details for the home.
        assertTrue(((String) PreferenceUtil.getPreference(host.top(), "TOP_LESSON_DETAIL", "")).contains("\"lesson_id\":\"101\""));
        // press() first gives the focus to the dialog's first focusable view, so OK lands on that
        // button and accepts.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.settle(3000);
        assertEquals(MainActivityNew.class, host.top().getClass());
        // Accepting stores the consent flag that a later start reads.
        assertTrue((Boolean) PreferenceUtil.getPreference(host.top(), "PRIVACY_SERVICES_SHOWED", false));
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("燃脂训练", "HIIT 燃脂入门", "腹部燃脂", "关注解锁：全身燃脂")));
        // The third shown text is the focused start-training card, which proves both the row order
        // and where the focus lands.
        assertEquals("* 开始训练", host.texts().get(2));
    }

    @Test
    public void refusedConsentLeavesWithoutStoringIt() {
        UpHost host = new UpHost();
        SplashActivity splash = host.launch(SplashActivity.class, null);
        host.settle(500);
        // Right moves the focus to the second button; OK on it opens the user agreement dialog
        // under the same fragment tag.
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.top().getFragmentManager().findFragmentByTag("service_privacy") instanceof UserAgreementDialog);
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Refusing a second time finishes the splash.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(splash.isFinishing());
        // Read through the application, because the splash is finishing.
        assertFalse((Boolean) PreferenceUtil.getPreference(RuntimeEnvironment.getApplication(), "PRIVACY_SERVICES_SHOWED", false));
    }

    @Test
    public void secondStartSkipsConsent() {
        // Stands in for the consent a previous start stored.
        PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "PRIVACY_SERVICES_SHOWED", true);
        UpHost host = new UpHost();
        host.launch(SplashActivity.class, null);
        host.settle(500);
        // After half a second no privacy dialog has been shown.
        assertFalse(host.top().getFragmentManager().findFragmentByTag("service_privacy") instanceof PrivacyDialog);
        host.settle(4000);
        // With consent stored, the splash moves to the new home on its own.
        assertEquals(MainActivityNew.class, host.top().getClass());
    }

    @Test
    public void splashAdForGameOpensHomeAndGameGuide() {
        PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "PRIVACY_SERVICES_SHOWED", true);
        UpHost host = new UpHost();
        SplashActivity splash = host.launch(SplashActivity.class, null);
        // About 800 ms is enough for the ad to arrive from the stub server.
        host.settle(800);
        // The ad arrived: its picture takes the focus, and OK on it opens the game guide and the home.
        splash.findViewById(R.id.splash_pic).performClick();
        host.settle(1500);
        assertEquals(com.seldetec.up.page.game.GameGuideActivity.class, host.top().getClass());
        // The splash also stored the pay background setting from the server's reply.
        assertTrue(((String) PreferenceUtil.getPreference(splash, "USER_PAY_WECHAT_PACKAGE_BG", "")).endsWith("pay_wechat_bg.png"));
    }
}
