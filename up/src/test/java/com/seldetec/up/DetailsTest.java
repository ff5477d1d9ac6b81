/*
 * Robolectric tests for the lesson details page and where it leads: course download, history, the
 * player, the storage check, and the action and info pages. They also cover CourseDownloader
 * batching on its own and the game guide page. details() resets the history database and opens
 * DetailsActivity for one lesson id. Tests then press keys or click views, settle for fixed times,
 * and check the top activity, its intent extras, toasts or cached files. Lesson 101 is used as an
 * open lesson and 102 as one locked for an unpaid user.
 */
package com.seldetec.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.obsalia.channel.page.PayPackageActivity;
import com.obsalia.channel.page.WxLoginActivity;
import com.seldetec.common.db.DbConfig;
import com.seldetec.common.db.DbHelper;
import com.seldetec.up.download.CourseDownloader;
import com.seldetec.up.page.InfoActivity;
import com.seldetec.up.page.action.ActionActivity;
import com.seldetec.up.page.detail.DetailsActivity;
import com.seldetec.up.page.game.GameGuideActivity;
import com.seldetec.up.page.player.PlayerActivity;
import com.seldetec.up.page.player.ijk.widget.VideoView;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Lesson details, course downloads, history and the smaller pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DetailsTest {
    @BeforeClass
    public static void server() {
        UpHost.server();
    }

    private static UpHost details(String lessonId) {
        // The splash opens the history database; these runs start at the details.
        DbHelper.clear(RuntimeEnvironment.getApplication(), DbConfig.getDefault());
        // Clearing then re-initialising means each run starts with empty history, so
        // getLatestHistory later sees only this run's lesson.
        DbConfig.init(RuntimeEnvironment.getApplication(), DbConfig.getDefault());
        UpHost host = new UpHost();
        // lesson_id picks which lesson the page asks the server for; open_from is set as a caller
        // would set it.
        host.launch(DetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("lesson_id", lessonId).putExtra("open_from", "test"));
        host.settle(1500);
        return host;
    }

    @Test
    public void learningModeDownloadsSavesHistoryAndStartsPlayer() {
        UpHost host = details("101");
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("HIIT 燃脂入门", "动作（3）", "开合跳")));
        VideoView preview = (VideoView) host.top().findViewById(R.id.details_fragment_video_view);
        assertNotNull("the preview clip plays once fetched", preview.getVideoUri());
        // Centre on the details page starts learning mode: the course downloads, history is
        // written and the player opens with mode 1.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.settle(1000);
        assertEquals(PlayerActivity.class, host.top().getClass());
        // The player model arrives as a JSON string extra, and the test only checks that it
        // contains an entry whose type is rest.
        assertTrue(host.top().getIntent().getStringExtra("EXTRA_PLAYER_MODEL").contains("\"type\":\"rest\""));
        assertEquals(1, host.top().getIntent().getIntExtra("mode", -1));
        // This is why details() resets the database: the latest history row must be lesson 101.
        assertEquals("101", DbHelper.getLatestHistory(host.top()).lessonid);
    }

    @Test
    public void lockedLessonSendsUnpaidUserToPayAndClosesOnReturn() {
        UpHost.signIn();
        UpHost host = details("102");
        // host.top() is already the pay page at this point, so this is the pay page's intent
        // carrying FROM_PAGE details.
        Intent started = host.top().getIntent();
        assertEquals(PayPackageActivity.class, host.top().getClass());
        assertEquals("details", started.getStringExtra("FROM_PAGE"));
        host.press(KeyEvent.KEYCODE_BACK);
        // Still unpaid: the details close instead of opening the lesson.
        assertTrue(host.top() == null || !(host.top() instanceof DetailsActivity));
    }

    @Test
    public void courseDownloadedWhileAwayOpensOnTheNextPress() {
        UpHost host = details("101");
        // Choosing mode 1 starts the download, which completes during the 3000 ms the page is
        // away.
        host.top().findViewById(R.id.video_details_mode1).performClick();
        host.leave();
        host.settle(3000);
        host.comeBack();
        // With the course already cached, this press opens the player with no further wait for a
        // download.
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        host.settle(1000);
        assertEquals(PlayerActivity.class, host.top().getClass());
    }

    @Test
    public void filesAddedWhileABatchRunsJoinItAndTheNextBatchFinishesToo() {
        // A one-element array, so the anonymous listener can increment the count.
        final int[] finished = {0};
        CourseDownloader downloader = CourseDownloader.create(RuntimeEnvironment.getApplication(), new CourseDownloader.DownloadListener() {
            @Override
            public void onFinish() {
                finished[0]++;
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(String errMsg) {
            }

            @Override
            public void onStart() {
            }
        });
        String files = UpHost.server().base() + "files/batch/";
        downloader.download(Map.of(files + "a.mp4", "", files + "b.mp4", "", files + "c.mp4", ""));
        // This call arrives while the batch of three is still running. d and e join that batch, so
        // the settle below expects a single onFinish for all five files.
        downloader.download(Map.of(files + "d.mp4", "", files + "e.mp4", ""));
        new UpHost().settle(1500);
        assertEquals(1, finished[0]);
        assertTrue(AppUtils.getCacheFile(RuntimeEnvironment.getApplication(), files + "a.mp4").exists());
        // f is added after the first batch has finished, so it starts a second batch that finishes
        // on its own and brings the count to 2.
        downloader.download(Map.of(files + "f.mp4", ""));
        new UpHost().settle(1500);
        assertEquals(2, finished[0]);
    }

    @Test
    public void fullStorageRefusesTheDownload() {
        UpHost host = details("101");
        // Registers the data directory as 100 blocks with 10 free and 10 available. The download
        // is then refused with a toast and the details page stays on top.
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100, 10, 10);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(DetailsActivity.class, host.top().getClass());
        assertEquals("存储空间不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stepOpensActionAndSixMenusOpenInfo() {
        UpHost host = details("101");
        host.top().findViewById(R.id.video_details_steps).requestFocus();
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ActionActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("开合跳"));
        host.press(KeyEvent.KEYCODE_BACK);
        View mode2 = host.top().findViewById(R.id.video_details_mode2);
        mode2.requestFocus();
        // Six MENU presses while mode 2 has focus are what open the info page.
        for (int i = 0; i < 6; i++) host.press(KeyEvent.KEYCODE_MENU);
        assertEquals(InfoActivity.class, host.top().getClass());
    }

    @Test
    public void gameGuideShowsLuckyUsersAndAsksLogin() {
        UpHost host = new UpHost();
        host.launch(GameGuideActivity.class, null);
        host.settle(1500);
        // The texts list is the failure message, so a miss prints every line the switcher showed.
        assertTrue(host.texts().toString(), host.texts().contains("* 用户138****2101 开通了年度会员"));
        // Clicking the switcher while logged out leads to the login page.
        host.top().findViewById(R.id.game_guide_textswitcher).performClick();
        host.settle(1000);
        assertEquals(WxLoginActivity.class, host.top().getClass());
    }
}
