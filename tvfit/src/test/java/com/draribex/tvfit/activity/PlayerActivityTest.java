/*
 * Tests PlayerActivity on its own: PlayerTestBase's open(vid, 2) starts it, and the media info set
 * per stream fixes each stream's length, which decides when progress, the summary, completion and
 * the punch-card offer come. Tests read the activity's videoView and look up overlay windows
 * through overlay(), and idle and settle move the main looper's clock, so timings are in seconds
 * of simulated play. A stream with no media info cannot be opened, which drives the error paths.
 */
package com.draribex.tvfit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.dialog.ErrorDialog;
import com.lanbezo.fitCommon.MediaControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerActivityTest extends PlayerTestBase {

    /**
     * Sets the stream's length, opens the player and waits up to 5000 ms for playback; callers
     * idle to move play on.
     */
    static PlayerActivity playing(String vid, int durationMs) {
        mediaInfo(video(vid), durationMs);
        PlayerActivity player = open(vid, 2).get();
        settleUntil(player.videoView::isPlaying, 5000);
        return player;
    }

    @Test
    public void playsTheFirstStreamAndShowsProgress() {
        PlayerActivity player = playing("v110_1", 120000);
        // The stream is requested with type bofang; five seconds on, the position is at least 5000
        // ms and the label reads 00:04 to 00:09.
        idle(5);
        assertTrue(stub.requests().toString(), stub.requests().stream()
                .anyMatch(r -> r.startsWith("/api_player?vid=v110_1&type=bofang&qudao=")));
        assertTrue(player.videoView.isPlaying());
        assertTrue(player.videoView.getCurrentPosition() >= 5000);
        assertTrue(((TextView) player.findViewById(R.id.time)).getText().toString().matches("00:0[4-9]"));
        assertTrue((int) ReflectionHelpers.getField(player.findViewById(R.id.progress), "progress") > 0);
        assertNotEquals("", ((TextView) player.findViewById(R.id.title)).getText().toString());
        // No pause overlay shows while playing.
        assertNull(overlay(player, R.id.exit));
    }

    @Test
    public void centerKeyPausesWithOverlayAndControllerThatSeeks() {
        PlayerActivity player = playing("v110_2", 120000);
        idle(3);
        // The activity's center key hands focus to the video view; center on the view then pauses
        // it and shows the controller.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(player.videoView.hasFocus());
        player.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(player.videoView.isPlaying());
        // the controller's own window, with the video's title
        assertEquals("Morning stretch", ((TextView) overlay(player, com.lanbezo.fitCommon.ViewIds.name)).getText());
        SeekBar bar = (SeekBar) overlay(player, com.lanbezo.fitCommon.ViewIds.mediacontroller_progress);
        int before = player.videoView.getCurrentPosition();
        // keys go to the controller, which holds the focus of its window
        View controller = bar;
        // Climbs from the seek bar to the enclosing MediaControllerView, which takes the keys.
        while (!(controller instanceof MediaControllerView)) {
            controller = (View) controller.getParent();
        }
        // Sixty right presses and then the key up move the position on by more than twenty
        // seconds.
        for (int i = 0; i < 60; i++) {
            controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        settle(100);
        assertTrue(player.videoView.getCurrentPosition() > before + 20000);

        // the pause overlay: OK carries on playing and the overlay goes
        View exit = overlay(player, R.id.exit);
        // Exit on the pause overlay resumes playback and removes the overlay.
        assertNotNull(exit);
        exit.performClick();
        assertTrue(player.videoView.isPlaying());
        assertNull(overlay(player, R.id.exit));
    }

    @Test
    public void backAsksBeforeQuitting() {
        PlayerActivity player = playing("v110_3", 120000);
        // The first back's go-on button resumes playback.
        player.onBackPressed();
        overlay(player, R.id.go_on_text).performClick();
        assertNull(overlay(player, R.id.go_on_text));
        assertTrue(player.videoView.isPlaying());
        assertNull(overlay(player, R.id.exit));

        player.onBackPressed();
        // Back released on the rl layout only dismisses the prompt, leaving the player running.
        overlay(player, R.id.rl).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(overlay(player, R.id.go_on_text));
        assertFalse(player.isFinishing());

        player.onBackPressed();
        // Quit on the third prompt finishes the player.
        overlay(player, R.id.quit_text).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void streamThatNeverStartsEndsInErrorDialogAndReport() {
        // no media info for this stream: the device player cannot open it
        PlayerActivity player = open("v110_4", 2).get();
        // The waits let the player give up on the stream and show the dialog.
        settle(1500);
        idle(16);
        assertEquals(player.getString(com.lanbezo.fitCommon.StringIds.player_settings_disclaimer),
                ((TextView) player.findViewById(com.lanbezo.fitCommon.ViewIds.disclaimer)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The error report is awaited before the dialog's image is checked; cancel then finishes
        // the player.
        settleUntil(() -> stub.requests().stream().anyMatch(r -> r.startsWith("/jspt/shipin/errp?vid=v110_4")), 3000);
        assertNotNull(((ImageView) dialog.findViewById(R.id.error_img)).getDrawable());
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("/jspt/shipin/errp?vid=v110_4")));
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void emptyStreamListEndsInErrorDialogAndReport() {
        // This stream's list is empty, so playback never starts and the error report goes out.
        PlayerActivity player = open("v111_2", 2).get();
        settleUntil(() -> stub.requests().stream().anyMatch(r -> r.startsWith("/jspt/shipin/errp?vid=v111_2")), 3000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(player.videoView.isPlaying());
    }

    @Test
    public void leavingReportsThePlayTime() {
        mediaInfo(video("v110_5"), 120000);
        ActivityController<PlayerActivity> controller = open("v110_5", 2);
        settleUntil(controller.get().videoView::isPlaying, 5000);
        // Taking the player down through pause, stop and destroy sends the play-time report with
        // vid and time.
        controller.pause().stop().destroy();
        settleUntil(() -> stub.requests().stream().anyMatch(r -> r.startsWith("/jspt/shipin/sprp?vid=v110_5")), 3000);
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("/jspt/shipin/sprp?vid=v110_5&time=")));
    }

    @Test
    public void firstCompletionOfTheDayOffersThePunchCard() {
        PlayerActivity player = playing("v110_6", 120000);
        // 121 seconds passes the end of the 120-second stream, so the dialog reports 2 minutes
        // played.
        idle(121);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the minutes played, from the time the video played for
        assertTrue(((TextView) dialog.findViewById(R.id.tip2)).getText().toString().contains("2 分钟"));
        // The punch-card button starts PunchCardActivity and finishes the player.
        dialog.findViewById(R.id.punch_card_bt).performClick();
        assertEquals(PunchCardActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());

        // later plays of the day only finish, and Back on the offer finishes too
        PlayerActivity second = playing("v110_7", 3000);
        // The second completion that day finishes with no offer kept open.
        idle(3);
        assertTrue(second.isFinishing());
    }

    @Test
    public void backOnThePunchCardOfferLeavesThePlayer() {
        PlayerActivity player = playing("v110_8", 3000);
        // The 3-second stream ends after idle(3); back on the offer finishes the player.
        idle(3);
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void summaryShowsInTheLastHalfMinute() {
        // A 40-second stream: after 12 seconds 28 remain, inside the last half minute, so the
        // prompt with the title shows.
        PlayerActivity player = playing("v110_9", 40000);
        assertEquals(View.GONE, player.findViewById(R.id.prompt).getVisibility());
        idle(12);
        assertEquals(View.VISIBLE, player.findViewById(R.id.prompt).getVisibility());
        assertTrue(((TextView) player.findViewById(R.id.prompt_text)).getText().toString().contains("Morning stretch"));
    }

    @Test
    public void controllerShowsForAClipUnderASecond() {
        // An 800 ms clip still gets the controller and its progress bar.
        PlayerActivity player = playing("v110_11", 800);
        player.videoView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertNotNull(overlay(player, com.lanbezo.fitCommon.ViewIds.mediacontroller_progress));
    }

    @Test
    public void powerKeyClosesThePlayerInTheMainChannel() {
        Context app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // The channel meta-data is set to the main_process string, and the power key then finishes
        // the player.
        meta.putString("UMENG_CHANNEL", app.getString(R.string.main_process));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        PlayerActivity player = playing("v110_10", 120000);
        player.onKeyDown(KeyEvent.KEYCODE_POWER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER));
        assertTrue(player.isFinishing());
    }
}
