package com.draribex.tvfit;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** The home screen: filled from the server, and each of its tiles, cards and keys. */
public class HomeTest extends TvfitTestBase {

    @Test
    public void splashOpensHomeWithServedCategories() {
        host.launch(ShowActivity.class, null);
        host.settle(500);
        assertTrue(host.top() instanceof ShowActivity);
        host.settle(3500);
        MainActivity home = (MainActivity) host.top();
        PagerTabStrip tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getChildCount());
        assertEquals("减肥", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.content_pager)).getAdapter().getCount());
        assertTrue(host.texts().contains("* 最火广场舞合集"));
        assertTrue(String.valueOf(host.texts()).contains("800800800"));
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("/common/config/get?p=jspt")));
    }

    @Test
    public void tabsChangePagesAndFocusReachesTheirTiles() {
        MainActivity home = home();
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.content_pager)).getCurrentItem());
        press(KEYCODE_DPAD_DOWN);
        assertTrue(host.texts().contains("* 跳绳"));
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.content_pager)).getCurrentItem());
    }

    @Test
    public void categoryTileOpensItsAlbumAndIsRecorded() {
        home();
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof AlbumDetailsActivity);
        Intent intent = host.top().getIntent();
        assertEquals("200", intent.getStringExtra("pos"));
        assertEquals("jianfei", intent.getStringExtra("type"));
        assertEquals("燃脂操", intent.getStringExtra("name"));
        assertEquals("10", intent.getStringExtra("key"));
        assertEquals("jianfei", MyApplication.dataManagerOf(host.top()).queryField("type", "200"));
        press(KEYCODE_BACK, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof SubscribeAlbumDetailActivity);
        assertEquals("203", host.top().getIntent().getStringExtra("pos"));
    }

    @Test
    public void moreTileOfALongCategoryOpensItsPagedList() {
        home();
        press(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN,
                KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertTrue(host.texts().contains("* 晚间燃脂"));
        press(KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof MoreSportsActivity);
        assertEquals("1/2", ((TextView) host.top().findViewById(R.id.paged_indicator)).getText().toString());
        assertTrue(shows("燃脂操"));
    }

    @Test
    public void firstPageTileOpensTheAlbumOfCategoryZero() {
        home();
        press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof SubscribeAlbumDetailActivity);
        assertEquals("102", host.top().getIntent().getStringExtra("pos"));
        assertEquals("index", host.top().getIntent().getStringExtra("type"));
    }

    @Test
    public void recentSportCardsOpenTheirAlbumAndTheHistory() {
        home();
        press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof AlbumDetailsActivity);
        assertEquals("110", host.top().getIntent().getStringExtra("pos"));
        press(KEYCODE_BACK, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(host.top() instanceof MoreSportsHistoryActivity);
        assertTrue(shows("秋季养生宝典"));
    }

    @Test
    public void historyCardOpensThePunchCard() {
        MainActivity home = home();
        ((android.view.View) home.findViewById(R.id.day_count_view).getParent()).performClick();
        assertEquals(PunchCardActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingAndItsButtonQuits() {
        MainActivity home = home();
        press(KEYCODE_BACK);
        assertTrue(host.top() instanceof QuitConfirmActivity);
        press(KEYCODE_BACK);
        assertTrue(host.top() == home && !home.isFinishing());
        press(KEYCODE_BACK, KEYCODE_DPAD_CENTER);
        assertTrue(home.isFinishing() || home.isDestroyed());
    }
}
