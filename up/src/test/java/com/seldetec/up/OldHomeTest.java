/*
 * Drives the older home screen through UpHost against the shared stub server. Each screen test
 * launches MainActivity and lets 2.5 s pass so the rows load. It then moves the focus with remote
 * keys and checks the shown texts, the activity on top of UpHost's stack, or the dialog fragment
 * shown. One test binds LoginPresenter directly without any screen, and another walks the view
 * tree of a relaunched home to check which activity its lesson cards were built for.
 */
package com.seldetec.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.obsalia.channel.page.FollowPubAccountActivity;
import com.obsalia.channel.page.WxLoginActivity;
import com.seldetec.common.widget.WkCardView;
import com.seldetec.up.common.LoginPresenter;
import com.seldetec.up.common.model.IntHolder;
import com.seldetec.up.page.detail.DetailsActivity;
import com.seldetec.up.page.dialog.BackDialog;
import com.seldetec.up.page.main.MainActivity;
import com.seldetec.up.page.subject.SubjectActivity;
import com.seldetec.up.page.tips.TipsDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The jobs of the older home (MainActivity, /app/main, with MainFragment's browse rows) on the stub server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OldHomeTest {
    /**
     * Runs before any test creates the app, so up.api.port names the running server by the time
     * the app reads it.
     */
    @BeforeClass
    public static void server() {
        UpHost.server();
    }

    private static UpHost home() {
        UpHost host = new UpHost();
        host.launch(MainActivity.class, null);
        // The wait passes in real time too, so the server's replies and the app's Rx timers have
        // landed before any key is pressed.
        host.settle(2500);
        return host;
    }

    @Test
    public void rowsShowHistoryLessonsAndLogin() {
        UpHost host = home();
        // texts() prefixes the focused view's text with "* ", so this checks where the initial
        // focus lands as well as what is shown.
        assertTrue(host.texts().contains("* 开始训练"));
        // Each press settles for 1 s, so five downs reach the lowest rows, which only then count
        // as shown.
        for (int i = 0; i < 5; i++) host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("拉伸放松", "睡前拉伸", "登录")));
    }

    @Test
    public void itemClicksOpenLessonLoginHistoryAndSubject() {
        UpHost host = home();
        // click() only searches shown views, so the lesson row must be brought into view first.
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.click("HIIT 燃脂入门");
        assertEquals("unlocked lesson", DetailsActivity.class, host.top().getClass());
        host.press(KeyEvent.KEYCODE_BACK);
        host.click("腹部燃脂");
        // With no signed-in user the locked lesson leads to the login page, not to the details.
        assertEquals("locked and logged out", WxLoginActivity.class, host.top().getClass());
        host.press(KeyEvent.KEYCODE_BACK);
        // Three ups bring the focus back to the top row, which holds the history card.
        for (int i = 0; i < 3; i++) host.press(KeyEvent.KEYCODE_DPAD_UP);
        host.click("开始训练");
        assertEquals("history lesson", DetailsActivity.class, host.top().getClass());
        // A fresh user has no history on the stub server, so the details show the default lesson.
        assertTrue("with no history, the default lesson", host.texts().contains("全身激活"));
        host.press(KeyEvent.KEYCODE_BACK);
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        // OK on the row under the history card opens the subject screen.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("subject", SubjectActivity.class, host.top().getClass());
        host.press(KeyEvent.KEYCODE_BACK);
        for (int i = 0; i < 6; i++) host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The personal-centre entry also asks a logged-out user to sign in.
        assertEquals("personal centre, logged out", WxLoginActivity.class, host.top().getClass());
    }

    @Test
    public void menuOpensTheTipOnFirstVisit() {
        UpHost host = home();
        // The login state seen on the first resume loads the tip; its banner shows 1.5 s later.
        host.press(KeyEvent.KEYCODE_MENU);
        assertTrue(host.top().getFragmentManager().findFragmentByTag("tips_dialog") instanceof TipsDialog);
    }

    @Test
    public void followOnlyLessonOpensOnceASignedInUserFollows() {
        // The user is saved before the home is launched, so the home sees a signed-in user from
        // its first resume.
        UpHost.signIn();
        UpHost host = home();
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        host.click("关注解锁：全身燃脂");
        assertEquals(FollowPubAccountActivity.class, host.top().getClass());
        // UpHost pops the follow page once it finishes, hands its result to the home and resumes
        // the home; the test expects the home then to open the lesson it held back.
        host.settle(3000);
        assertEquals("the parked lesson opens", DetailsActivity.class, host.top().getClass());
    }

    @Test
    public void eachLoginCardShowsItsOwnLogoAndFocus() {
        LoginPresenter presenter = new LoginPresenter();
        FrameLayout row = new FrameLayout(RuntimeEnvironment.getApplication());
        // Both holders come from one presenter, so a focus state shared between them would show up
        // in the second one.
        Presenter.ViewHolder first = presenter.onCreateViewHolder(row), second = presenter.onCreateViewHolder(row);
        presenter.onBindViewHolder(first, new IntHolder(R.drawable.avatar_default));
        assertNotNull(((ImageView) first.view.findViewById(R.id.login_presenter_logo)).getDrawable());
        first.view.requestFocus();
        // Focusing the first card shows its own indicator, while the unfocused second card keeps
        // its indicator invisible.
        assertEquals(View.VISIBLE, first.view.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.INVISIBLE, second.view.findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void aHomeOpenedAgainBuildsItsOwnCards() {
        UpHost first = home();
        first.press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Finishing the first home and settling lets UpHost destroy it before a second home is
        // launched.
        first.top().finish();
        first.settle(100);
        UpHost host = home();
        host.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(host.texts().contains("HIIT 燃脂入门"));
        // Cards built with the destroyed home's context would fail here even though the right
        // texts show.
        assertCardsOf(host.top(), host.top().getWindow().getDecorView());
    }

    /** Every lesson card under the view was built for the given screen, none for one that went. */
    private static void assertCardsOf(Activity screen, View view) {
        Context context = view.getContext();
        // Unwraps context wrappers until the screen or a plain context is reached; a card whose
        // context is a wrapper around the activity therefore still matches.
        while (view instanceof WkCardView && context != screen && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Ending on another activity or on the application means the card was built for some other
        // screen.
        if (view instanceof WkCardView) assertEquals(screen, context);
        // The loop condition is false at once for a leaf view, so the recursion ends there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertCardsOf(screen, ((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        UpHost host = home();
        // Kept before the key, because the back press may change what UpHost reports as top.
        MainActivity main = (MainActivity) host.top();
        host.press(KeyEvent.KEYCODE_BACK);
        assertTrue(main.getFragmentManager().findFragmentByTag("back_app") instanceof BackDialog);
    }
}
