/*
 * Drives the album screens through the host the way the home screen would start them, then checks
 * what they show. Each test launches a screen with pos, type, name and key extras and lets time
 * pass so the stub's answers arrive. It then checks titles, the page indicator, the focused texts
 * or the intent a click records. Several tests push a DownloadStatusEvent into the DownloadStore
 * singleton to check how the grid reacts to a download of its album.
 */
package com.draribex.tvfit;

import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draribex.tvfit.activity.AlbumDetailsActivity;
import com.draribex.tvfit.activity.MoreSportsHistoryActivity;
import com.draribex.tvfit.activity.PlayerActivity;
import com.draribex.tvfit.activity.SubscribeAlbumDetailActivity;
import com.draribex.tvfit.bus.DownloadStore;
import com.draribex.tvfit.model.DownloadStatusEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The album screens as the home screen starts them. */
public class AlbumScreensTest extends TvfitTestBase {

    /**
     * Returns whatever activity is on top after 1500 ms of settling, which may not be the launched
     * screen if it started another one meanwhile.
     */
    private Activity open(Class<? extends Activity> screen, String pos, String type, String name, String key) {
        Intent intent = new Intent().putExtra("pos", pos).putExtra("type", type).putExtra("name", name).putExtra("key", key);
        host.launch(screen, intent);
        host.settle(1500);
        return host.top();
    }

    @Test
    public void albumScreenListsItsVideosAndAVideoOpensThePlayer() {
        Activity album = open(AlbumDetailsActivity.class, "110", "index", "最火广场舞合集", "8");
        assertEquals("最火广场舞合集", ((TextView) album.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("最火广场舞合集：跟着视频一起练。", ((TextView) album.findViewById(R.id.plot)).getText().toString());
        // The "* " prefix marks text inside the focused view, so focus must land on the first
        // episode once the album loads.
        assertTrue(host.texts().contains("* 最火广场舞合集 第1节"));
        // No settle follows the click, so the recorded start request is only peeked and left
        // unconsumed, and no player activity is pushed.
        album.getWindow().getDecorView().findFocus().performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(stub.baseUrl() + "/api_player", play.getStringExtra("com.torvizo.player.stream_api"));
        assertEquals("v110_1", play.getStringExtra("com.torvizo.player.videoid"));
        assertEquals("最火广场舞合集 第1节", play.getStringExtra("com.torvizo.player.stream_title"));
        assertEquals("8", play.getStringExtra("com.wukongtc.player.calorie"));
        assertEquals("110", play.getStringExtra("pos"));
        assertEquals(2, play.getIntExtra("videoStatus", -1));
    }

    @Test
    public void pagedGridShowsTwelveAPageAndPagesWithTheRemote() {
        Activity grid = open(SubscribeAlbumDetailActivity.class, "102", "index", "7天排毒瑜伽", "8");
        TextView indicator = grid.findViewById(R.id.paged_indicator);
        assertEquals("1/2", indicator.getText().toString());
        assertTrue(shows("7天排毒瑜伽 第12节"));
        // Five right presses are expected to move past the first page's last column and turn to
        // page 2.
        for (int i = 0; i < 5; i++) {
            host.press(KEYCODE_DPAD_RIGHT);
        }
        assertEquals("2/2", indicator.getText().toString());
        assertTrue(shows("7天排毒瑜伽 第14节"));
    }

    @Test
    public void albumScreenStopsLoadingWhenItsAlbumFails() {
        // The test expects album 999 to fail to load, and the loading overlay must then end GONE
        // rather than stay shown.
        Activity album = open(AlbumDetailsActivity.class, "999", "index", "无此专辑", "8");
        assertEquals(View.GONE, album.findViewById(R.id.loading_incl).getVisibility());
    }

    @Test
    public void pagedGridTakesADownloadOfItsAlbumBeforeTheAlbumArrives() {
        // Launched without settling, so the download update on the next line reaches the screen
        // before the album's answer does.
        host.launch(SubscribeAlbumDetailActivity.class, new Intent().putExtra("pos", "102").putExtra("type", "index").putExtra("key", "8"));
        DownloadStore.getInstance().update(new DownloadStatusEvent("7天排毒瑜伽 第1节", 0, null, "v102_1", "102"));
        host.settle(1500);
        // The early download must not keep the grid from filling its two pages once the album
        // arrives.
        assertEquals("1/2", ((TextView) host.top().findViewById(R.id.paged_indicator)).getText().toString());
    }

    @Test
    public void pagedGridRedrawnAfterPagingShowsNoEarlierPlayCount() {
        open(SubscribeAlbumDetailActivity.class, "102", "index", "7天排毒瑜伽", "8");
        for (int i = 0; i < 5; i++) {
            host.press(KEYCODE_DPAD_RIGHT);
        }
        // From page 2, one left press focuses a view whose play-count text reads 13102.
        host.press(KEYCODE_DPAD_LEFT);
        assertTrue(host.texts().contains("* 13102次播放"));
        // a finished download of this album redraws the grid, its pages' views taken back in another order
        DownloadStore.getInstance().update(new DownloadStatusEvent("7天排毒瑜伽 第13节", 0, null, "v102_13", "102"));
        // After the redraw, this press must focus episode 1, and no view taken back from the
        // earlier page may still carry the 13102 count.
        host.press(KEYCODE_DPAD_LEFT);
        assertTrue(host.texts().contains("* 7天排毒瑜伽 第1节"));
        assertFalse(host.texts().contains("* 13102次播放"));
    }

    @Test
    public void sportHistoryListsTheRecordedAlbums() {
        // No extras are passed, and the history is expected to fit on one page holding these three
        // albums.
        host.launch(MoreSportsHistoryActivity.class, null);
        host.settle(500);
        assertEquals("1/1", ((TextView) host.top().findViewById(R.id.paged_indicator)).getText().toString());
        assertTrue(shows("最火广场舞合集") && shows("7天排毒瑜伽") && shows("秋季养生宝典"));
    }
}
