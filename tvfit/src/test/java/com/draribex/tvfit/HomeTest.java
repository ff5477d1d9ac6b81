/*
 * Drives the whole home screen with remote keys: the splash hands over to MainActivity, which
 * fills its tabs and pager from the stub server, and each test then moves the focus with D-pad
 * presses and checks which activity comes to the front with which intent extras. Focus positions
 * are read from tags each tile carries, so the key sequences rest on the layout the served
 * categories produce. The base class starts a fresh server for each test and home() waits past the
 * splash, so each test begins from the same served data.
 */
package com.draribex.tvfit;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.draribex.tvfit.activity.AlbumDetailsActivity;
import com.draribex.tvfit.activity.MainActivity;
import com.draribex.tvfit.activity.MoreSportsActivity;
import com.draribex.tvfit.activity.MoreSportsHistoryActivity;
import com.draribex.tvfit.activity.PunchCardActivity;
import com.draribex.tvfit.activity.QuitConfirmActivity;
import com.draribex.tvfit.activity.ShowActivity;
import com.draribex.tvfit.activity.SubscribeAlbumDetailActivity;
import com.draribex.tvfit.widget.PagerTabStrip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/** The home screen: filled from the server, and each of its tiles, cards and keys. */
public class HomeTest extends TvfitTestBase {

    @Test
    public void splashOpensHomeWithServedCategories() {
        host.launch(ShowActivity.class, null);
        // Half a second in, the splash is still in front; by four seconds in all the home screen
        // has replaced it.
        host.settle(500);
        assertTrue(host.top() instanceof ShowActivity);
        host.settle(3500);
        MainActivity home = (MainActivity) host.top();
        PagerTabStrip tabs = home.findViewById(R.id.tabs);
        // Three tabs and three pager pages follow the three served categories.
        assertEquals(3, tabs.getChildCount());
        assertEquals("减肥", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.content_pager)).getAdapter().getCount());
        assertTrue(host.texts().contains("* 最火广场舞合集"));
        assertTrue(String.valueOf(host.texts()).contains("800800800"));
        // The home screen fetches its configuration with the p=jspt query.
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("/common/config/get?p=jspt")));
    }

    @Test
    public void splashLeftBeforeItsTimeOpensHomeOnlyOnceBack() {
        ActivityController<ShowActivity> splash = Robolectric.buildActivity(ShowActivity.class).setup();
        // The splash is hidden at once, so its four seconds run out while it is stopped and
        // nothing may start.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertNull(app.getNextStartedActivity());
        // Only after it comes back does the delayed start happen, and a second null shows it
        // happens once.
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }

    /** The home's focused tile: its category and its index in it, as the tile's tags hold them. */
    private int[] focusedTile() {
        android.view.View tile = host.top().getWindow().getDecorView().findFocus();
        // Every focusable tile needs both tags; a focused view without them makes the unboxing
        // throw.
        return new int[]{(Integer) tile.getTag(R.id.tag_position), (Integer) tile.getTag(R.id.item_position)};
    }

    @Test
    public void tabsChangePagesAndFocusReachesTheirTiles() {
        MainActivity home = home();
        // Up reaches the tab strip and right selects the second tab, which the pager follows.
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.content_pager)).getCurrentItem());
        press(KEYCODE_DPAD_DOWN);
        // Down from the tabs lands on a tile of the page now shown, category 1.
        assertEquals(1, focusedTile()[0]);
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.content_pager)).getCurrentItem());
    }

    @Test
    public void categoryTileOpensItsAlbumByLayoutAndIsRecorded() {
        home();
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        int index = focusedTile()[1];
        // The index read before the press decides which detail screen is expected.
        press(KEYCODE_DPAD_CENTER);
        // the served albums of this category alternate between layout "0" and "1"
        assertTrue(host.top() instanceof AlbumDetailsActivity == (index % 2 == 0));
        assertTrue(host.top() instanceof SubscribeAlbumDetailActivity == (index % 2 == 1));
        Intent intent = host.top().getIntent();
        // This category's albums have pos 200 plus their index, so index 3 opens pos "203".
        assertEquals(String.valueOf(200 + index), intent.getStringExtra("pos"));
        assertEquals("jianfei", intent.getStringExtra("type"));
        assertEquals("10", intent.getStringExtra("key"));
        // Opening the tile records it in the history store, read here through the application's
        // data manager.
        assertEquals("jianfei", MyApplication.dataManagerOf(host.top()).queryField("type", String.valueOf(200 + index)));
    }

    @Test
    public void moreTileOfALongCategoryOpensItsPagedList() {
        home();
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        // Five rights and two downs reach the more tile, index 14, at the end of a category longer
        // than one screen.
        for (int i = 0; i < 5; i++) {
            press(KEYCODE_DPAD_RIGHT);
        }
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals(14, focusedTile()[1]);
        press(KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof MoreSportsActivity);
        // The paged list opens on page one of two.
        assertEquals("1/2", ((TextView) host.top().findViewById(R.id.paged_indicator)).getText().toString());
        assertTrue(shows("燃脂操"));
    }

    @Test
    public void firstPageTileOpensTheAlbumOfCategoryZero() {
        home();
        // Down from the start focus reaches a first-page tile; it opens album 102 with type
        // "index".
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof AlbumDetailsActivity);
        assertEquals("102", host.top().getIntent().getStringExtra("pos"));
        assertEquals("index", host.top().getIntent().getStringExtra("type"));
    }

    @Test
    public void recentSportCardsOpenTheirAlbumAndTheHistory() {
        home();
        // Left from the start focus reaches the recent-sport cards, the first of which opens album
        // 110.
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof AlbumDetailsActivity);
        assertEquals("110", host.top().getIntent().getStringExtra("pos"));
        // After back, three downs reach the card that opens the full history list.
        press(KEYCODE_BACK, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof MoreSportsHistoryActivity);
        assertTrue(shows("秋季养生宝典"));
    }

    @Test
    public void historyCardOpensThePunchCard() {
        MainActivity home = home();
        ((android.view.View) home.findViewById(R.id.day_count_view).getParent()).performClick();
        // shadowOf(home) only records the started intent, so the check reads its class name.
        assertEquals(PunchCardActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingAndItsButtonQuits() {
        MainActivity home = home();
        // The first back opens the quit confirmation instead of finishing the home.
        press(KEYCODE_BACK);
        assertTrue(host.top() instanceof QuitConfirmActivity);
        press(KEYCODE_BACK);
        // Back on the confirmation returns to the same home, still running.
        assertTrue(host.top() == home && !home.isFinishing());
        press(KEYCODE_BACK, KEYCODE_DPAD_CENTER);
        // Center on the confirmation's button finishes the home, which may already be destroyed by
        // then.
        assertTrue(home.isFinishing() || home.isDestroyed());
    }
}
