/*
 * Robolectric tests for MainActivityNew against the local server's home data. They cover lesson
 * locks, paying, following, the row-zero clip, the custom plan, tips and dialogs on MENU and BACK,
 * version updates and server-driven offers. home() opens a fresh home and waits 2500 ms for its
 * rows. Tests then click by shown text with host.click, press keys, and read host.top(),
 * host.dialog() and the UserInfo flags. The server is shared by every test, so settings changed
 * for one test are put back afterwards: the paid flag at the end, and the latest version and home
 * dialogs in finally.
 */
package com.seldetec.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.obsalia.channel.page.FollowPubAccountActivity;
import com.obsalia.channel.page.PayPackageActivity;
import com.obsalia.channel.page.WxLoginActivity;
import com.seldetec.common.user.UserInfo;
import com.seldetec.up.page.custom.CustomGuideActivity;
import com.seldetec.up.page.custom.CustomLessonActivity;
import com.seldetec.up.page.detail.DetailsActivity;
import com.seldetec.up.page.dialog.BackDialog;
import com.seldetec.up.page.main.MainActivityNew;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.seldetec.up.page.tips.TipsDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jobs of the home (MainActivityNew) on the stub server's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeTest {
    @BeforeClass
    public static void server() {
        UpHost.server();
    }

    private static UpHost home() {
        UpHost host = new UpHost();
        host.launch(MainActivityNew.class, null);
        // 2500 ms lets the home fetch and lay out its rows before any text is clicked.
        host.settle(2500);
        return host;
    }

    @Test
    public void lessonCardsFollowLockRules() {
        UpHost host = home();
        // The first lesson is unlocked on the server and the second is locked, which is what the
        // two assertion messages below describe.
        host.click("HIIT 燃脂入门");
        assertEquals("unlocked opens the details", DetailsActivity.class, host.top().getClass());
        host.press(KeyEvent.KEYCODE_BACK);
        host.click("腹部燃脂");
        assertEquals("locked and logged out asks to log in", WxLoginActivity.class, host.top().getClass());
    }

    @Test
    public void unpaidUserGoesToPayAndPaidUserToLesson() {
        int uid = UpHost.signIn();
        UpHost host = home();
        host.click("腹部燃脂");
        assertEquals(PayPackageActivity.class, host.top().getClass());
        host.press(KeyEvent.KEYCODE_BACK);
        // Marked paid on the server only after leaving the pay page. The 4000 ms settle lets the
        // home and the pay tracker re-read the status.
        UpHost.server().setPaid(uid, true);
        host.settle(4000);
        // The user status on the server (re-read on resume and by the pay tracker) is now paid.
        assertTrue(UserInfo.isPaid(host.top()));
        host.click("腹部燃脂");
        assertEquals(DetailsActivity.class, host.top().getClass());
        UpHost.server().setPaid(uid, false);
    }

    @Test
    public void followOnlyLessonOpensOnceTheAccountIsFollowed() {
        UpHost host = home();
        // This card is unlocked by following, so for an unpaid user the click leads to the follow
        // page first.
        host.click("关注解锁：全身燃脂");
        assertEquals("unpaid, it asks to follow the account", FollowPubAccountActivity.class, host.top().getClass());
        // The follow stand-in counts the follow once the code was fetched; the page answers 773.
        host.settle(3000);
        assertTrue(UserInfo.isSubscribed(host.top()));
        assertEquals("the parked lesson opens", DetailsActivity.class, host.top().getClass());
    }

    @Test
    public void rowZeroPlaysTheClipAndShowsTheTopLesson() {
        UpHost host = home();
        // These 500 ms on top of home()'s 2500 ms bring the wait past the 3 s after which the clip
        // starts.
        host.settle(500);
        VideoView video = (VideoView) host.top().findViewById(R.id.videoView);
        assertTrue("3 s after the home shows, the clip plays", video.isPlaying());
        assertTrue(video.getVideoUri().getPath().endsWith(".mp4"));
        assertTrue(host.texts().contains("* 开始训练"));
    }

    @Test
    public void customPlanAsksLoginThenQuestionnaireThenPlan() {
        UpHost host = home();
        host.click("定制计划");
        // While logged out the plan asks to log in. Signing in with the home still open lets the
        // same click reach the guide.
        assertEquals(WxLoginActivity.class, host.top().getClass());
        host.press(KeyEvent.KEYCODE_BACK);
        UpHost.signIn();
        host.click("定制计划");
        assertEquals(CustomGuideActivity.class, host.top().getClass());
        host.click("确定");
        // One answer per question in order. After the last answer, the plan page opens with a
        // lesson and the user is marked customized.
        for (String answer : new String[]{"女生", "160-165cm", "50-55kg", "零基础", "塑形"}) host.click(answer);
        assertEquals(CustomLessonActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("HIIT 燃脂入门"));
        assertTrue(UserInfo.isCustomized(host.top()));
    }

    @Test
    public void menuShowsTipAndBackAsksBeforeLeaving() {
        UpHost host = home();
        host.press(KeyEvent.KEYCODE_MENU);
        assertTrue(host.top().getFragmentManager().findFragmentByTag("tips_dialog") instanceof TipsDialog);
        // The picture must be laid out at 640 px, the size the test expects for it.
        assertEquals("the tip's picture at its size", 640, host.dialog().findViewById(R.id.dialog_bg).getWidth());
        // Centre clicks the focusable picture. The server's tip has jump type 3, so a logged-out
        // user is sent to log in.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("jump type 3 logged out asks to log in", WxLoginActivity.class, host.top().getClass());
        host.press(KeyEvent.KEYCODE_BACK);
        MainActivityNew main = (MainActivityNew) host.top();
        // BACK on the home shows the quit dialog instead of leaving; centre then confirms and the
        // home finishes.
        host.press(KeyEvent.KEYCODE_BACK);
        assertTrue(main.getFragmentManager().findFragmentByTag("back_app") instanceof BackDialog);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(main.isFinishing());
    }

    @Test
    public void classGroupWithoutLessonsParsesEmpty() throws Exception {
        com.seldetec.up.common.model.HomeData home = new com.seldetec.up.common.model.HomeData(
                new org.json.JSONObject("{\"classification\":[{\"class_id\":\"9\",\"class_title\":\"新课\"}]}"));
        // A group with no lessons key must give an empty list rather than null; size() would fail
        // on null.
        assertEquals(0, home.classifications.get(0).lessons.size());
    }

    @Test
    public void newerServerVersionOpensUpdate() throws Exception {
        // A server version above the installed one makes the home open the update page, whose
        // title shows the served number.
        UpHost.server().setLatestVersion(2);
        try {
            UpHost host = home();
            host.settle(1500);
            assertEquals(com.seldetec.up.page.UpdateActivity.class, host.top().getClass());
            assertTrue(host.texts().contains("发现新版本（2）"));
        } finally {
            // Put back to 1 in finally so homes opened by other tests do not open the update page.
            UpHost.server().setLatestVersion(1);
        }
    }

    @Test
    public void serverDialogShowsOncePerId() throws Exception {
        UpHost host = home();
        // diaId d1 identifies this dialog, so a second show with the same id must display nothing.
        org.json.JSONObject dialog = new org.json.JSONObject().put("diaId", "d1").put("name", "vip").put("action", "pay");
        com.seldetec.up.dialog.ActionDialogHelper.showActionDialog(host.top(), dialog);
        host.settle(300);
        assertEquals("its picture at its size", 640, host.dialog().findViewById(R.id.dialog_bg).getWidth());
        // The dialog's pay action sends centre to the package page.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("its pay action opens the packages", PayPackageActivity.class, host.top().getClass());
        host.press(KeyEvent.KEYCODE_BACK);
        com.seldetec.up.dialog.ActionDialogHelper.showActionDialog(host.top(), dialog);
        host.settle(300);
        assertEquals(null, host.dialog());
    }

    @Test
    public void goProfileAndSubjectsOpenTheirPages() {
        // Stored before the home opens, so its go button targets lesson 101.
        com.seldetec.common.async.PreferenceUtil.putPreference(org.robolectric.RuntimeEnvironment.getApplication(),
                "TOP_LESSON_DETAIL", "{\"lesson_id\":\"101\",\"lesson_name\":\"HIIT 燃脂入门\"}");
        UpHost host = home();
        host.click("开始训练");
        assertEquals("go opens the top lesson", DetailsActivity.class, host.top().getClass());
        host.press(KeyEvent.KEYCODE_BACK);
        host.click("更多");
        assertEquals(com.seldetec.up.page.subject.SubjectActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("全部专题"));
        host.press(KeyEvent.KEYCODE_BACK);
        MainActivityNew main = (MainActivityNew) host.top();
        // The subject item opens a page that lists that subject's lessons.
        main.findViewById(R.id.main_subject_item_layout).performClick();
        host.settle(1500);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("专题", "腹部燃脂")));
        host.press(KeyEvent.KEYCODE_BACK);
        ((android.view.ViewGroup) main.findViewById(R.id.main_subject_item_recyclerview)).getChildAt(1).performClick();
        // The second subject in the list is a web page, so the click above starts an ACTION_VIEW
        // intent. It is read back as the application's next started activity.
        assertEquals("the web subject's page goes to the device", android.content.Intent.ACTION_VIEW,
                org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void upgradeDialogOncePerDayWhileUnpaidAndServerQuitDialogOnBack() throws Exception {
        // Both dialogs are served to every home opened from here on, and they are cleared in
        // finally.
        UpHost.server().setHomeDialog("updateVipDialog", new org.json.JSONObject().put("diaId", "vip-1").put("action", "update"));
        UpHost.server().setHomeDialog("logoutDialog", new org.json.JSONObject().put("diaId", "quit-1").put("action", "pay"));
        try {
            UpHost host = home();
            assertNotNull("the upgrade offer shows to an unpaid user", host.dialog());
            host.dialog().findViewById(R.id.dialog_cancel).performClick();
            host.settle(500);
            // A second home on the same day must not show the upgrade offer again.
            host = home();
            assertEquals("not twice a day", null, host.dialog());
            MainActivityNew main = (MainActivityNew) host.top();
            // With a quit dialog configured, BACK shows it under the action_dialog tag instead of
            // BackDialog.
            host.press(KeyEvent.KEYCODE_BACK);
            assertTrue(main.getFragmentManager().findFragmentByTag("action_dialog") != null);
            // Cancel on this offer finishes the home, so cancelling means leaving.
            host.dialog().findViewById(R.id.dialog_cancel).performClick();
            host.settle(500);
            assertTrue("cancel on the quit offer leaves", main.isFinishing());
        } finally {
            UpHost.server().setHomeDialog("updateVipDialog", null);
            UpHost.server().setHomeDialog("logoutDialog", null);
        }
    }
}
