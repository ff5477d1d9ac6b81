package com.draribex.tvfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.draribex.stub.StubServer;
import com.draribex.tvfit.activity.MainActivity;
import com.draribex.tvfit.activity.ShowActivity;
import com.draribex.tvfit.widget.PagerTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app starts from its splash to the home screen, filled from the server's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeTest {
    StubServer stub;
    TvHost host = new TvHost();

    @Before
    public void startServer() throws Exception {
        stub = StubServer.start(0);
    }

    @After
    public void stopServer() {
        stub.stop();
    }

    @Test
    public void splashOpensHomeWithServedCategories() {
        host.launch(ShowActivity.class, null);
        host.settle(500);
        assertTrue(host.top() instanceof ShowActivity);
        host.settle(3000);
        MainActivity home = (MainActivity) host.top();
        PagerTabStrip tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getChildCount());
        assertEquals("减肥", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.content_pager)).getAdapter().getCount());
        assertTrue(host.texts().contains("最火广场舞合集"));
        assertTrue(String.valueOf(host.texts()).contains("800800800"));
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("/common/config/get?p=jspt")));
    }
}
