/*
 * Plays a video from an album screen as a viewer would: playFirstVideo opens album 110 through the
 * host, waits for its first lesson to show, puts the focus on the video tile, presses center and
 * waits for the PlayerActivity to play. The first test checks the running time label and the back
 * prompt. The second makes the first stream stall so the player downloads it, then checks the
 * device file is played both at once and when the album opens it again, with no new player
 * request.
 */
package com.draribex.tvfit;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.draribex.tvfit.activity.AlbumDetailsActivity;
import com.draribex.tvfit.activity.PlayerActivity;
import com.draribex.tvfit.download.FileUtils;
import com.draribex.tvfit.view.BaseWukongImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** A video tile of an album screen, played and downloaded with the remote. */
public class PlayerFromStartTest extends TvfitTestBase {

    private PlayerActivity playFirstVideo() {
        host.launch(AlbumDetailsActivity.class, new Intent().putExtra("pos", "110").putExtra("type", "index")
                .putExtra("name", "最火广场舞合集").putExtra("key", "8"));
        // Waits in 100 ms steps, at most 8 seconds for the album's first lesson and 5 seconds for
        // playback, then casts, so a missing player fails on the cast.
        for (int i = 0; i < 80 && !shows("最火广场舞合集 第1节"); i++) {
            host.settle(100);
        }
        // The extra second lets the row settle its focus before keys are sent.
        host.settle(1000);
        // the row may hold the focus as a whole: the remote moves it onto the first video
        if (!(host.top().getWindow().getDecorView().findFocus() instanceof BaseWukongImageView)) {
            press(KEYCODE_DPAD_RIGHT);
        }
        press(KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 50 && !(host.top() instanceof PlayerActivity && ((PlayerActivity) host.top()).videoView.isPlaying()); i++) {
            host.settle(100);
        }
        return (PlayerActivity) host.top();
    }

    @Test
    public void videoTilePlaysAndBackAsksBeforeLeaving() {
        PlayerActivity player = playFirstVideo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(player.videoView.isPlaying());
        // Three seconds in, the time label reads from 00:02 to 00:09; the texts form the failure
        // message.
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.matches("00:0[2-9]")));
        press(KEYCODE_BACK);
        // Back shows the noquit prompt instead of leaving; down, right and center then choose to
        // leave.
        assertTrue(shows(player.getString(R.string.noquit)));
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertFalse(host.top() instanceof PlayerActivity);
    }

    @Test
    public void slowVideoIsDownloadedThenPlaysFromTheDevice() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Every stream lasts TvHost.VIDEO_MS; only the first lesson's stream stalls from 1000
            // ms on for 30000 ms.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(TvHost.VIDEO_MS, 0);
            if (source.equals(DataSource.toDataSource(stub.baseUrl() + "/video/v110_1.mp4"))) {
                info.scheduleBufferUnderrunAtOffset(1000, 30000);
            }
            return info;
        });
        // the budget the home screen books from the free space
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putLong("fileSpace", 1 << 30).apply();
        // The space stored above, 1 << 30 = 1073741824 bytes, leaves room for the 4096-byte
        // download.
        PlayerActivity player = playFirstVideo();
        String vid = player.getIntent().getStringExtra("com.torvizo.player.videoid");
        // After 21 seconds stalled, center starts the download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        press(KEYCODE_DPAD_CENTER);
        host.settle(1500);
        // The file is named from the absolute hash of the video id plus ".mp4", so the same id
        // maps to the same file.
        File file = FileUtils.getFile("downloadedVideo", Math.abs(vid.hashCode()) + ".mp4", player);
        assertEquals(4096, file.length());
        host.settle(2500);
        assertTrue(player.videoView.isPlaying());
        // Once the file is written, the player switches its source to the device file.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), source(player));

        // back on the album screen the video shows as downloaded, and opens on the device's file
        press(KEYCODE_BACK, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof AlbumDetailsActivity);
        assertTrue(shows(player.getString(R.string.downloaded)));
        // Requests are counted here so only those of the second play are checked.
        int requests = stub.requests().size();
        press(KEYCODE_DPAD_CENTER);
        host.settle(500);
        PlayerActivity again = (PlayerActivity) host.top();
        // The album screen passes videoStatus 0 for the downloaded video.
        assertEquals(0, again.getIntent().getIntExtra("videoStatus", -1));
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), source(again));
        assertFalse(stub.requests().subList(requests, stub.requests().size()).stream().anyMatch(r -> r.startsWith("/api_player")));
    }

    private static DataSource source(PlayerActivity player) {
        // Reads the video view's private mediaPlayer field by reflection, so renaming that field
        // breaks this helper.
        MediaPlayer mp = ReflectionHelpers.getField(player.videoView, "mediaPlayer");
        return shadowOf(mp).getDataSource();
    }
}
