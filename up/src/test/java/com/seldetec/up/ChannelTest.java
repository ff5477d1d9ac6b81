/*
 * Robolectric tests for sign-in, package choice, payment, the personal page and the agreement link
 * of the channel module, each run through UpHost against the shared local server. Most tests sign
 * in with UpHost.signIn and open one page with open(). They then click or press and settle for a
 * fixed time so server replies and timers run before asserting. Assertions look at host.top(), the
 * UserInfo flags, toasts or saved preferences. The paid flag set on the server is reset in
 * finally, and the preference listener is unregistered at the end.
 */
package com.seldetec.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obsalia.channel.model.PayProduct;
import com.obsalia.channel.page.MyActivity;
import com.obsalia.channel.page.PayPackageActivity;
import com.obsalia.channel.page.RealPayActivity;
import com.obsalia.channel.page.WxLoginActivity;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.common.user.UserInfo;
import com.seldetec.res.R;
import com.spinytech.macore.router.LocalRouter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, pay and the other channel pages on the sign-in and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ChannelTest {
    @BeforeClass
    public static void server() {
        UpHost.server();
    }

    /**
     * Launches the page with no intent, then waits 1500 ms so its first server replies arrive
     * before the test inspects it.
     */
    private static UpHost open(Class<? extends Activity> page) {
        UpHost host = new UpHost();
        host.launch(page, null);
        host.settle(1500);
        return host;
    }

    @Test
    public void wechatLoginDrawsCodeThenSavesUserAndOffersPackages() {
        UpHost host = open(WxLoginActivity.class);
        // A drawable on the code view shows the login code image was fetched and drawn.
        assertNotNull(((ImageView) host.top().findViewById(R.id.weixin_login_rq_code)).getDrawable());
        // 6500 ms gives the page time to see the login complete. A user who is not a member is
        // then moved on to PayPackageActivity.
        host.settle(6500);
        assertTrue(UserInfo.isLoggedIn(host.top()));
        assertEquals("a non-member goes on to the packages", PayPackageActivity.class, host.top().getClass());
    }

    @Test
    public void packageOpensRealPayWhoseCodeLeavesUserUnpaid() {
        UpHost.signIn();
        UpHost host = open(PayPackageActivity.class);
        host.top().findViewById(R.id.pay_package_select_image).performClick();
        host.settle(1500);
        assertEquals(RealPayActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("请使用微信扫码支付"));
        assertNotNull(((ImageView) host.top().findViewById(com.seldetec.app.R.id.real_pay_qrcode)).getDrawable());
        // After 4000 ms with the server still reporting the user unpaid, the pay page must remain
        // on top and the paid flag must stay false.
        host.settle(4000);
        assertEquals(RealPayActivity.class, host.top().getClass());
        assertFalse(UserInfo.isPaid(host.top()));
    }

    @Test
    public void paymentSeenByTheTrackerClosesThePayPages() {
        int uid = UpHost.signIn();
        UpHost host = open(PayPackageActivity.class);
        host.top().findViewById(R.id.pay_package_select_image).performClick();
        host.settle(1500);
        // The user is marked paid on the server only after the pay page has opened, so the change
        // has to be picked up during the 4000 ms below.
        UpHost.server().setPaid(uid, true);
        try {
            host.settle(4000);
            assertEquals("购买成功!", ShadowToast.getTextOfLatestToast());
            assertTrue(UserInfo.isPaid(RuntimeEnvironment.getApplication()));
            // Either no page is left or the top page is no longer RealPayActivity; both count as
            // the pay pages having closed.
            assertTrue(host.top() == null || !(host.top() instanceof RealPayActivity));
        } finally {
            // Reset in finally so the shared server does not report this uid as paid to later
            // tests.
            UpHost.server().setPaid(uid, false);
        }
    }

    @Test
    public void upgradeActionPaysTheHigherProduct() {
        UpHost.signIn();
        UpHost host = open(MyActivity.class);
        LessonRouter.openUpgradePage(host.top());
        host.settle(1500);
        assertEquals(RealPayActivity.class, host.top().getClass());
        // The default of false makes this fail when the upgrade route leaves IS_UPDATE_VIP off the
        // pay page's intent.
        assertTrue(host.top().getIntent().getBooleanExtra("IS_UPDATE_VIP", false));
    }

    @Test
    public void upgradeActionFromTheApplicationOpensRealPay() {
        UpHost.signIn();
        UpHost host = open(MyActivity.class);
        // The application context, not an activity, is passed as the route's context, and the pay
        // page must still open on top.
        LocalRouter.getInstance(RuntimeEnvironment.getApplication()).route(RuntimeEnvironment.getApplication(), "provider_main", "action_upgrade_pay", null);
        host.settle(1500);
        assertEquals(RealPayActivity.class, host.top().getClass());
    }

    @Test
    public void switchingPayTypeBeforeTheCodeComesTakesOnlyTheChosenTypesReply() throws Exception {
        UpHost.signIn();
        List<String> orders = new ArrayList<>();
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE);
        // Records every value written under USER_ORDER_ID, so the list's size counts how many
        // order replies were saved.
        SharedPreferences.OnSharedPreferenceChangeListener saved = (changed, key) -> {
            if ("USER_ORDER_ID".equals(key)) orders.add(changed.getString(key, ""));
        };
        preferences.registerOnSharedPreferenceChangeListener(saved);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealPayActivity.class).putExtra("OBJ_PAY_MODEL",
                new PayProduct(new JSONObject().put("id", "1").put("name", "月度会员").put("price", 19.9)));
        // Built with Robolectric and only created, so the pay type can be switched before the
        // first code reply has arrived.
        RealPayActivity page = Robolectric.buildActivity(RealPayActivity.class, intent).create().get();
        // Alipay is chosen before the WeChat code came.
        page.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // A fresh UpHost is used only to settle. Exactly one saved order means the reply for the
        // abandoned type was not stored.
        new UpHost().settle(1500);
        assertEquals(1, orders.size());
        preferences.unregisterOnSharedPreferenceChangeListener(saved);
    }

    @Test
    public void packagesAnsweredWhileThePageIsAwayAreAskedForAgain() {
        UpHost.signIn();
        UpHost host = new UpHost();
        host.launch(PayPackageActivity.class, null);
        // Leaving and then settling lets the package reply arrive while the page is away. After
        // comeBack the page must ask again and show the selectable package.
        host.leave();
        host.settle(1500);
        host.comeBack();
        host.settle(1500);
        assertNotNull(host.top().findViewById(R.id.pay_package_select_image));
    }

    @Test
    public void personalCentreShowsUserAndLogsOut() {
        int uid = UpHost.signIn();
        UpHost host = open(MyActivity.class);
        // The expected texts are the user label built from the signed-in uid and the non-member
        // status line.
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("用户" + uid, "未开通会员")));
        host.click("退出登录");
        // Checked on the application context, so logging out from the page clears the user for the
        // whole app.
        assertFalse(UserInfo.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void agreementLinkShowsTheAgreementText() {
        UpHost host = open(WxLoginActivity.class);
        host.top().findViewById(R.id.txt_services).performClick();
        // The alert's message must equal the agreement string resource exactly.
        assertEquals(host.top().getString(R.string.service_agreement_text),
                org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
