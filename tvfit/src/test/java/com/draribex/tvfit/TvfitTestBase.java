package com.draribex.tvfit;

import com.draribex.stub.StubServer;
import com.draribex.tvfit.activity.MainActivity;
import com.draribex.tvfit.activity.ShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs each test against a fresh stub server, with the app started as the host starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public abstract class TvfitTestBase {
    protected StubServer stub;
    protected final TvHost host = new TvHost();

    @Before
    public void startServer() throws Exception {
        stub = StubServer.start(0);
    }

    @After
    public void stopServer() {
        stub.stop();
    }

    /** Starts the app and waits past the splash until the home screen has its categories. */
    protected MainActivity home() {
        host.launch(ShowActivity.class, null);
        host.settle(4000);
        return (MainActivity) host.top();
    }

    /** Whether the window in front shows the text, focused or not. */
    protected boolean shows(String text) {
        return host.texts().contains(text) || host.texts().contains("* " + text);
    }

    /** Presses the keys one after another. */
    protected void press(int... keys) {
        for (int key : keys) {
            host.press(key);
        }
    }
}
