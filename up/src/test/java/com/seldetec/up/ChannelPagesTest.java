/*
 * Robolectric tests that reach channel pages through routes and router actions, then check which
 * activity ends up on top. Each test opens MainActivityNew in a fresh UpHost and lets it settle.
 * It then triggers a route by path (LessonRouter) or by provider and action name (LocalRouter),
 * settles again and inspects host.top(), its intent and its texts. Sign-in state and preferences
 * are set before the page that needs them opens. The upgrade test clears its offered upgrade in
 * finally, so later tests see none.
 */
package com.seldetec.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obsalia.channel.page.PayFromSplashActivity;
import com.obsalia.channel.page.RealPayActivity;
import com.obsalia.channel.page.WeChatLuckyMoneyActivity;
import com.seldetec.common.async.DownloadFiles;
import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.up.page.main.MainActivityNew;
import com.spinytech.macore.router.LocalRouter;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The channel pages reached by route and the router's actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ChannelPagesTest {
    @BeforeClass
    public static void server() {
        // Started once for the class, so every test's requests go to the same local server. Its
        // base() address is also used below to build picture and file URLs.
        UpHost.server();
    }

    @Test
    public void splashPurchaseAndLuckyMoneyOpenByRoute() {
        UpHost.signIn();
        // Stored before any page opens, so the background address already points at the local
        // server when the purchase page is routed to.
        PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "USER_PAY_WECHAT_PACKAGE_BG", UpHost.server().base() + "img/wx.png");
        UpHost host = new UpHost();
        host.launch(MainActivityNew.class, null);
        host.settle(1500);
        LessonRouter.navigate(host.top(), "/user/splash_buy?from_page=splash", null);
        host.settle(1500);
        assertEquals(PayFromSplashActivity.class, host.top().getClass());
        // The texts list is passed as the failure message, so a failing run prints what the page
        // actually showed.
        assertTrue(host.texts().toString(), host.texts().contains("每月仅需 19.9 元"));
        host.press(android.view.KeyEvent.KEYCODE_BACK);
        // The intent is built from the route path and given the pay_method extra 2 before it is
        // started. The assertion below expects that to land on WeChatLuckyMoneyActivity.
        host.top().startActivity(LessonRouter.intent(host.top(), "/user/remind").putExtra("pay_method", 2));
        host.settle(1000);
        assertEquals(WeChatLuckyMoneyActivity.class, host.top().getClass());
    }

    @Test
    public void vipMealActionPaysTheGivenPackage() throws Exception {
        UpHost host = new UpHost();
        host.launch(MainActivityNew.class, null);
        host.settle(1500);
        HashMap<String, String> params = new HashMap<>();
        params.put("FROM_PAGE", "vip_meal");
        // The package is passed as a JSON string under qr_pay_product_model. FROM_PAGE is then
        // checked on the pay page's intent to show it was carried through.
        params.put("qr_pay_product_model", new org.json.JSONObject().put("id", "2").put("name", "季度会员").put("price", 49.9).toString());
        LocalRouter.getInstance(RuntimeEnvironment.getApplication()).route(host.top(), "provider_main", "action_vip_meal", params);
        host.settle(1500);
        assertEquals(RealPayActivity.class, host.top().getClass());
        assertEquals("vip_meal", host.top().getIntent().getStringExtra("FROM_PAGE"));
    }

    @Test
    public void vipMealActionWithoutAPackageOpensNoPayPage() {
        UpHost host = new UpHost();
        host.launch(MainActivityNew.class, null);
        host.settle(1500);
        HashMap<String, String> params = new HashMap<>();
        params.put("FROM_PAGE", "vip_meal");
        // Same action as above but without qr_pay_product_model. The home must stay on top,
        // meaning no pay page was started.
        LocalRouter.getInstance(RuntimeEnvironment.getApplication()).route(host.top(), "provider_main", "action_vip_meal", params);
        host.settle(1500);
        assertEquals(MainActivityNew.class, host.top().getClass());
    }

    @Test
    public void upgradeIsOfferedOnlyWhenTheServiceHasOneAndDownloads() {
        UpHost host = new UpHost();
        host.launch(MainActivityNew.class, null);
        host.settle(1500);
        LocalRouter.getInstance(RuntimeEnvironment.getApplication()).route(host.top(), "provider_update", "action_update", null);
        host.settle(500);
        // With no upgrade offered yet, the update action must show no dialog.
        assertNull(host.dialog());
        UpgradeInfo info = new UpgradeInfo();
        info.title = "新版本";
        info.newFeature = "修复问题";
        info.versionCode = 2;
        info.versionName = "2.0";
        info.apkUrl = UpHost.server().base() + "files/up.apk";
        // Injects an upgrade for the update action to find. The file checked below,
        // dailyUp2.0.apk, carries the version name 2.0 set here.
        Beta.offerUpgrade(info);
        try {
            LocalRouter.getInstance(RuntimeEnvironment.getApplication()).route(host.top(), "provider_update", "action_update", null);
            host.settle(500);
            assertTrue(host.texts().containsAll(java.util.Arrays.asList("新版本", "修复问题")));
            // Confirming starts the download from apkUrl on the local server. The 1500 ms settle
            // lets it complete and the dialog close.
            host.dialog().findViewById(com.seldetec.res.R.id.beta_confirm_button).performClick();
            host.settle(1500);
            assertNull(host.dialog());
            assertTrue(DownloadFiles.getFile("dailyUp", "dailyUp2.0.apk", host.top()).exists());
        } finally {
            // Cleared in finally so the offered upgrade cannot leak into other tests when an
            // assertion fails.
            Beta.offerUpgrade(null);
        }
    }
}
