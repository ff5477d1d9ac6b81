package com.seldetec.up.page.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetec.common.db.DbConfig;
import com.seldetec.common.db.DbHelper;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.up.AppUtils;
import com.seldetec.up.R;
import com.seldetec.up.UpHost;
import com.seldetec.up.common.db.DBUtils;
import com.seldetec.up.page.detail.DetailsActivity;
import com.seldetec.up.page.player.ijk.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The course player as the details start it: lesson 101 in learning mode (intro; per action a 5 s
 * prepare countdown showing numbers for its last 3 s and a 20 s action; 10 s rests between the
 * three actions), its files downloaded from the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerTest {
    @BeforeClass
    public static void server() {
        UpHost.server();
    }

    /** The database the splash opens at the start. */
    @Before
    public void openDatabase() {
        DbConfig.init(RuntimeEnvironment.getApplication(), DbConfig.getDefault());
    }

    @After
    public void closeDatabase() {
        DbHelper.clear(RuntimeEnvironment.getApplication(), DbConfig.getDefault());
    }

    /** Opens the lesson, starts its learning mode and waits for the download and the player. */
    private static UpHost startCourse(String lessonId) {
        UpHost host = new UpHost();
        host.launch(DetailsActivity.class, new Intent().putExtra("lesson_id", lessonId).putExtra("open_from", "test"));
        host.settle(2000);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 20 && !(host.top() instanceof PlayerActivity); i++) host.settle(500);
        assertTrue(host.top() instanceof PlayerActivity);
        return host;
    }

    /** Lets the player's time pass at once, then lets the host follow the screens. */
    private static void advance(UpHost host, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.settle(100);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.isShown() ? view.getText().toString() : "";
    }

    @Test
    public void playsTheSegmentsInOrderFromTheDownloadedFilesToTheFinishResult() {
        UpHost host = startCourse("101");
        Activity player = host.top();
        VideoView video = player.findViewById(R.id.player_video_view);
        View transition = player.findViewById(R.id.player_transition_view);
        // The intro fades in and out (the press and the start took 1.2 s), then the first prepare.
        assertEquals("开合跳", text(player, R.id.transition_title_textview));
        assertEquals("第 1 个动作", text(player, R.id.transition_sub_title_textview));
        advance(host, 2000);
        // The numbers: the first action's downloaded video is opened under them.
        assertEquals("", text(player, R.id.transition_title_textview));
        assertTrue(text(player, R.id.transition_time_textview).matches("[123]"));
        String action0 = AppUtils.getCacheFile(player, host.server().base() + "files/101/action0.mp4").getPath();
        assertTrue(new java.io.File(action0).exists());
        assertEquals(action0, video.getVideoUri().getPath());
        assertFalse(video.isPlaying());
        advance(host, 3000);
        assertTrue(video.isPlaying());
        assertEquals("开合跳", text(player, R.id.player_action_title));
        advance(host, 20000);
        // The rest: its downloaded background, the next action, the ring.
        assertFalse(video.isPlaying());
        assertTrue(player.findViewById(R.id.rest_layout).isShown());
        assertEquals("高抬腿", text(player, R.id.rest_title_next_name));
        host.settle(1000);
        assertNotNull(((ImageView) player.findViewById(R.id.rest_bg_imageview)).getDrawable());
        advance(host, 9000);
        assertEquals("高抬腿", text(player, R.id.transition_title_textview));
        advance(host, 5000);
        assertTrue(video.isPlaying());
        assertTrue(video.getVideoUri().getPath().endsWith(new java.io.File(
                AppUtils.getCacheFile(player, host.server().base() + "files/101/action1.mp4").getPath()).getName()));
        advance(host, 20000 + 10000 + 5000 + 20000);
        // The end page: finish, or one of the end recommendations.
        assertEquals(View.INVISIBLE, transition.getVisibility());
        assertEquals("训练完成", text(player, R.id.player_panel_title));
        assertEquals("* 完成", host.texts().get(1));
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Result 701 reaches the details, which show the play-finish dialog from the prompt answer.
        host.settle(1500);
        assertTrue(host.top() instanceof DetailsActivity);
        assertEquals("its picture at its size", 640, host.dialog().findViewById(R.id.dialog_bg).getWidth());
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull("OK closes it", host.dialog());
        LessonHistoryModel history = DBUtils.getLessonHistoryModelById(host.top(), "101");
        assertEquals(100, history.progress);
        assertEquals(1, history.playMode);
        assertNotNull(history.pic);
    }

    @Test
    public void remotePausesAndResumesCountdownsAndBackLeavesWithProgress() {
        UpHost host = startCourse("101");
        Activity player = host.top();
        advance(host, 2300);
        String shown = text(player, R.id.transition_time_textview);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Paused: the pause page, and the countdown holds.
        assertEquals("已暂停", text(player, R.id.player_panel_title));
        assertTrue(host.texts().contains("* 继续训练"));
        advance(host, 10000);
        assertEquals(shown, text(player, R.id.transition_time_textview));
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.findViewById(R.id.player_panel).isShown());
        advance(host, 3000);
        VideoView video = player.findViewById(R.id.player_video_view);
        assertTrue(video.isPlaying());
        // Paused in the action: its time and video hold too.
        host.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(video.isPlaying());
        advance(host, 60000);
        assertEquals("开合跳", text(player, R.id.player_action_title));
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        advance(host, 19000);
        // The first rest, its ring counting down; paused, it holds.
        assertTrue(player.findViewById(R.id.rest_layout).isShown());
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        advance(host, 30000);
        assertTrue(player.findViewById(R.id.rest_layout).isShown());
        // Back leaves with the finish result and the share of actions done.
        host.press(KeyEvent.KEYCODE_BACK);
        assertTrue(host.top() instanceof DetailsActivity);
        assertEquals(33, DBUtils.getLessonHistoryModelById(host.top(), "101").progress);
    }

    @Test
    public void recommendationOpensTheRecommendedLessonsDetails() {
        // Lesson 201 recommends 202 (locked: its details go on to the pay page) and 301.
        UpHost host = startCourse("201");
        Activity player = host.top();
        advance(host, 2000);
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The pause page lists the lesson's pause recommendations after "continue".
        int paused = host.texts().indexOf("已暂停");
        assertEquals("* 继续训练", host.texts().get(paused + 1));
        assertEquals("睡前拉伸", host.texts().get(paused + 3));
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("* 睡前拉伸", host.texts().get(paused + 3));
        host.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isFinishing());
        host.settle(1500);
        Activity details = host.top();
        assertTrue(details instanceof DetailsActivity);
        assertEquals("player_recommend", details.getIntent().getStringExtra("open_from"));
        assertEquals("睡前拉伸", text(details, R.id.video_details_title));
    }
}
