/*
 * Exercises the search screen through a TvHost that launches it and waits while the stub server
 * answers. Keyboard keys are found by their text and clicked. Each check reads the input field,
 * the number of children in the result list, the host's visible texts and the stub's request log.
 * Every test starts its own stub and activity, then settles 800 ms so the first recommendations
 * can load before any assertion.
 */
package com.draribex.tvfit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draribex.stub.StubServer;
import com.draribex.tvfit.R;
import com.draribex.tvfit.TvHost;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search: the keyboard types, each change asks the server, empty text shows recommendations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SearchTest {
    StubServer stub;
    TvHost host = new TvHost();
    SearchActivity search;

    @Before
    public void start() throws Exception {
        stub = StubServer.start(0);
        search = (SearchActivity) host.launch(SearchActivity.class, new Intent());
        host.settle(800);
    }

    @After
    public void stop() {
        stub.stop();
    }

    /**
     * Clicks the first keyboard view whose text equals the label, then settles 600 ms so the
     * search for the new text can be answered. A label that is not on the keyboard makes find
     * return null, so the click throws a NullPointerException.
     */
    private void key(String label) {
        find(search.findViewById(R.id.scene_search_keyboard), label).performClick();
        host.settle(600);
    }

    /**
     * Depth-first search that checks a view before its children, visits children in index order
     * and returns the first match. A view that is not a ViewGroup fails the loop condition at
     * once.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Counts only the direct children of the result container.
     */
    private int results() {
        return ((ViewGroup) search.findViewById(R.id.scene_search_result)).getChildCount();
    }

    private String input() {
        return ((EditText) search.findViewById(R.id.scene_search_result_input)).getText().toString();
    }

    @Test
    public void keyboardSearchesAndEmptyTextRecommends() {
        // Empty text shows twelve recommendation entries.
        assertEquals(12, results());
        assertTrue(host.texts().contains("最火广场舞合集"));

        key("Y");
        key("U");
        assertEquals("YU", input());
        // The text "YU" gives three results and sends one search request whose key is YU.
        assertEquals(3, results());
        assertTrue(host.texts().contains("晨间瑜伽"));
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("/jspt/search/get?key=YU&")));

        // The keyboard's back key removes the last character, so "YU" becomes "Y".
        find(search.findViewById(R.id.scene_search_keyboard), search.getString(R.string.search_back)).performClick();
        host.settle(600);
        assertEquals("Y", input());
        // "Y2" matches nothing, and the no-result text replaces the list.
        key("2");
        assertEquals(0, results());
        assertTrue(host.texts().contains(search.getString(R.string.def_txt_search_none)));

        // Clearing the text brings the twelve recommendations back.
        search.findViewById(R.id.scene_search_clear).performClick();
        host.settle(600);
        assertEquals("", input());
        assertEquals(12, results());
        assertTrue(host.texts().contains(search.getString(R.string.def_txt_search_recommend)));
    }

    @Test
    public void onlyLettersAndDigitsAreKept() {
        EditText text = search.findViewById(R.id.scene_search_result_input);
        // Only "a" is kept; the Chinese character and the space are dropped, and the latest toast
        // is the invalid-input text.
        text.append("a");
        text.append("瑜");
        text.append(" ");
        assertEquals("a", input());
        assertEquals(search.getString(R.string.def_toast_search_input_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextCannotBeSearchedNorDeleted() {
        // With empty text, both search and back only show a toast, and no search request reaches
        // the stub.
        search.findViewById(R.id.scene_search_action_search).performClick();
        assertEquals(search.getString(R.string.def_toast_search_input_null), ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.scene_search_action_back).performClick();
        assertEquals(search.getString(R.string.def_toast_search_delete_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(stub.requests().stream().anyMatch(r -> r.startsWith("/jspt/search/get")));
    }

    @Test
    public void recommendedAppDownloadsWithItsStatusOnTheBus() {
        TextView status = search.findViewById(R.id.scene_refresh_download_status);
        assertEquals(search.getString(R.string.def_txt_download), status.getText().toString());
        // The status changes to downloading at once, before any settling.
        search.findViewById(R.id.scene_search_refresh_recommand).performClick();
        assertEquals(search.getString(R.string.def_txt_downloading), status.getText().toString());
        host.settle(800);
        assertTrue(stub.requests().contains("/app/camera.apk"));
        // The 4096-byte apk is saved in the external cache, named after
        // def_txt_camera_application_name.
        assertEquals(4096, new File(search.getExternalCacheDir(),
                search.getString(R.string.def_txt_camera_application_name) + ".apk").length());

        // A package-added broadcast for that name switches the status to the open text.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + search.getString(R.string.def_txt_camera_application_name))));
        host.settle(200);
        assertEquals(search.getString(R.string.def_txt_open), status.getText().toString());
    }
}
