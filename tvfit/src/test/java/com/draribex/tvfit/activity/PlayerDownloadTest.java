/*
 * Drives the player's download offer end to end under Robolectric: a shadow media player stalls
 * the stream, and the tests click or dismiss the overlay the app adds over the screen. They then
 * check the requests the stub server saw, the file written under downloadedVideo and the fileSpace
 * value in the config preferences. The PlayerTestBase helpers open the activity with a created
 * surface and advance the main looper, so each check follows a settle or idle call that lets
 * downloads and overlay timers run. Each test uses its own vid, and the vid keys its local file
 * name.
 */
package com.draribex.tvfit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.dialog.DownloadPromptDialog;
import com.draribex.tvfit.download.DownloadCallback;
import com.draribex.tvfit.download.FileUtils;
import com.draribex.tvfit.model.DownloadStatusEvent;
import com.draribex.tvfit.service.DownloadVideoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerDownloadTest extends PlayerTestBase {
    /**
     * The config preferences, where fileSpace is the byte budget for downloads. Tests seed it
     * before a download starts and read it afterwards to see how much the download took.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);

    /**
     * The path the app is expected to write a vid's download to: the absolute value of the vid's
     * hashCode plus .mp4, inside the downloadedVideo folder that FileUtils.getFile resolves.
     */
    static File localFile(String vid) {
        return FileUtils.getFile("downloadedVideo", Math.abs(vid.hashCode()) + ".mp4", RuntimeEnvironment.getApplication());
    }

    /** Plays a stream that stalls for half a minute after its first second, until the download offer shows. */
    static PlayerActivity stalling(String vid) {
        // A 120000 ms stream whose playback stops for 30000 ms once it reaches the 1000 ms mark.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(120000, 0);
        info.scheduleBufferUnderrunAtOffset(1000, 30000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video(vid)), info);
        // Registers the local copy as well, so the player can prepare it once a download finishes.
        mediaInfo(localFile(vid).getAbsolutePath(), 120000);
        PlayerActivity player = open(vid, 2).get();
        // Waits up to 5 s of settling for playback to start before the stall begins.
        settleUntil(player.videoView::isPlaying, 5000);
        // Moves main-looper time 21 s forward without waiting on the stub. This lands inside the
        // 30 s stall, so callers expect the offer with the download id to be up as soon as this
        // returns.
        idle(21);
        return player;
    }

    /**
     * Reads the video view's private mediaPlayer field by reflection and returns the data source
     * its shadow was given. Tests compare that source with the local file's path.
     */
    static DataSource source(PlayerActivity player) {
        MediaPlayer mp = ReflectionHelpers.getField(player.videoView, "mediaPlayer");
        return shadowOf(mp).getDataSource();
    }

    @Test
    public void slowStreamOffersTheDownloadThenPlaysTheFileFromTheDevice() {
        // 1 << 30 is 1073741824 bytes, far more than the 4096-byte file the test expects.
        prefs.edit().putLong("fileSpace", 1 << 30).apply();
        PlayerActivity player = stalling("v102_1");
        // No progress text exists before the offer is accepted.
        assertNull(overlay(player, R.id.percent_text));
        // Clicking replaces the offer with the progress text.
        overlay(player, R.id.download).performClick();
        assertNull(overlay(player, R.id.download));
        assertNotNull(overlay(player, R.id.percent_text));
        // The progress text going away marks the end of the download.
        settleUntil(() -> overlay(player, R.id.percent_text) == null, 5000);
        // Both the player API call for this vid and the video file itself must have reached the
        // stub.
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("/api_player?vid=v102_1&type=xiazai")));
        assertTrue(stub.requests().contains("/video/v102_1.mp4"));
        // done: the file is on the device, the budget was taken, the done overlay shows for 2 s
        assertEquals(4096, localFile("v102_1").length());
        // 1073741824 - 4096 = 1073737728: the budget drops by exactly the file's length.
        assertEquals((1 << 30) - 4096, prefs.getLong("fileSpace", 0));
        assertNull(overlay(player, R.id.percent_text));
        assertNotNull(overlay(player, R.id.download_root));
        // Two seconds of looper time remove the done overlay.
        idle(2);
        assertNull(overlay(player, R.id.download_root));
        // Gives the player 200 ms to restart, this time from the local file.
        settle(200);
        assertTrue(player.videoView.isPlaying());
        assertEquals(DataSource.toDataSource(localFile("v102_1").getAbsolutePath()), source(player));
    }

    @Test
    public void offerGoesWithBackOrByItself() {
        PlayerActivity player = stalling("v102_2");
        // A BACK key-up sent to the offer's root view closes the offer.
        overlay(player, R.id.download_root).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(overlay(player, R.id.download));

        // A second player with its own vid shows that the offer also leaves with no key at all.
        PlayerActivity other = stalling("v102_3");
        assertNotNull(overlay(other, R.id.download));
        // Forty more seconds of looper time with no input are expected to remove the offer.
        idle(40);
        assertNull(overlay(other, R.id.download));
    }

    @Test
    public void failedDownloadToastsAndTheOverlayGoes() {
        prefs.edit().putLong("fileSpace", 1 << 30).apply();
        // The stub is expected to fail this vid, so the download fails.
        PlayerActivity player = stalling("missing_1");
        overlay(player, R.id.download).performClick();
        // Waits up to 5 s for any toast, then checks that it is the failure text.
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(player.getString(R.string.download_video_fail), ShadowToast.getTextOfLatestToast());
        assertNull(overlay(player, R.id.percent_text));
        // A failed download leaves no file behind, and the budget stays at 1 << 30.
        assertFalse(localFile("missing_1").exists());
        assertEquals(1 << 30, prefs.getLong("fileSpace", 0));
    }

    @Test
    public void fileLargerThanTheBudgetOpensTheLowMemoryPromptWhileItDownloads() {
        // A 1000-byte budget is smaller than the 4096-byte file the stub serves.
        prefs.edit().putLong("fileSpace", 1000).apply();
        PlayerActivity player = stalling("v102_4");
        overlay(player, R.id.download).performClick();
        // The download still runs to the end despite the small budget.
        settleUntil(() -> localFile("v102_4").exists(), 5000);
        // A view with the download id is up again after the click removed the offer; the test name
        // calls this view the low-memory prompt.
        assertNotNull(overlay(player, R.id.download));
        assertEquals(4096, localFile("v102_4").length());
    }

    @Test
    public void twoDownloadsAtOnceBookBothAndHandOnTheirFiles() {
        prefs.edit().putLong("fileSpace", 1 << 30).apply();
        // Uses the service directly, with no player, so two downloads can start back to back.
        DownloadVideoService service = Robolectric.buildService(DownloadVideoService.class).create().get();
        List<File> done = new ArrayList<>();
        service.setListener(new DownloadCallback() {
            public void onPrepare() {}
            public void onProgress(int current, int total, DownloadStatusEvent task, boolean retry) {}
            public void onStart(DownloadStatusEvent task) {}
            public void onSuccess(File file, DownloadStatusEvent task) { done.add(file); }
            public void onFailure(DownloadStatusEvent task) {}
        });
        service.startDownload(new DownloadStatusEvent("a", 1, video("v102_6"), "v102_6", "110"));
        service.startDownload(new DownloadStatusEvent("b", 1, video("v102_7"), "v102_7", "110"));
        settleUntil(() -> done.size() == 2, 10000);
        assertEquals(done.toString(), 2, done.size());
        // Both downloads are booked: 1073741824 - 2 * 4096 = 1073733632.
        assertEquals((1 << 30) - 2 * 4096, prefs.getLong("fileSpace", 0));
        assertTrue(done.contains(localFile("v102_6")) && done.contains(localFile("v102_7")));
        assertTrue(localFile("v102_6").exists());
    }

    @Test
    public void alreadyHaveVersionNoticeClosesOnItsButton() {
        PlayerActivity player = open("v102_8", 2).get();
        // With these arguments the dialog is the notice the test name speaks of. Its button
        // carries the download id.
        new DownloadPromptDialog(player, false, true, null).show();
        overlay(player, R.id.download).performClick();
        assertNull(overlay(player, R.id.download));
    }

    @Test
    public void recreatedPlayerGoesOnFromItsSavedProgress() throws Exception {
        // Places 4096 zero bytes where a download of this vid would be, so the player finds a
        // local copy.
        localFile("v102_9").getParentFile().mkdirs();
        Files.write(localFile("v102_9").toPath(), new byte[4096]);
        mediaInfo(localFile("v102_9").getAbsolutePath(), 120000);
        Bundle saved = new Bundle();
        // Saved state says playback had reached 30000 ms. The check uses >= because playback keeps
        // moving after it resumes.
        saved.putInt("com.torvizo.player.playing_progress", 30000);
        PlayerActivity player = open("v102_9", 0, saved).get();
        settleUntil(player.videoView::isPlaying, 5000);
        assertTrue(player.videoView.getCurrentPosition() >= 30000);
    }

    @Test
    public void downloadedVideoPlaysFromTheDevice() {
        prefs.edit().putLong("fileSpace", 1 << 30).apply();
        overlay(stalling("v102_5"), R.id.download).performClick();
        settleUntil(() -> localFile("v102_5").exists(), 5000);
        // The request count is taken before the second player opens, so any server call from that
        // player would change it.
        int before = stub.requests().size();
        mediaInfo(localFile("v102_5").getAbsolutePath(), 120000);
        // A fresh player for the downloaded vid must play the local file and make no request at
        // all.
        PlayerActivity player = open("v102_5", 0).get();
        settle(500);
        assertTrue(player.videoView.isPlaying());
        assertEquals(DataSource.toDataSource(localFile("v102_5").getAbsolutePath()), source(player));
        assertEquals(before, stub.requests().size());
    }
}
