/*
 * Starts each newer screen directly through TvHost with the intent extras it reads, against a
 * fresh stub server per test, and checks what it asks the server for and how it answers clicks and
 * keys. Requests are matched by prefix on the server's log, so each query string is checked up to
 * its parameter order. No test passes through the splash, so no home state is set up first.
 */
package com.draribex.tvfit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.draribex.stub.StubServer;
import com.draribex.tvfit.R;
import com.draribex.tvfit.TvHost;
import com.draribex.tvfit.dialog.ErrorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The newer screens, each started with the extras it reads, as another app would start it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GenerationBScreensTest {
    /**
     * Started before each test and stopped after it, so request logs never carry over between
     * tests.
     */
    StubServer stub;
    TvHost host = new TvHost();

    @Before
    public void start() throws Exception {
        stub = StubServer.start(0);
    }

    @After
    public void stop() {
        stub.stop();
    }

    private boolean requested(String prefix) {
        // True when any logged request starts with the prefix, so the order of query parameters
        // counts.
        return stub.requests().stream().anyMatch(r -> r.startsWith(prefix));
    }

    @Test
    public void searchResultsArePagedFromTheServer() {
        // The search key goes into the key parameter; the served results fill two pages of twelve
        // tiles.
        Activity results = host.launch(MoreResultActivity.class, new Intent().putExtra("search_key", "jianfei"));
        host.settle(800);
        assertTrue(requested("/jspt/search/get?key=jianfei&"));
        ViewPager pager = results.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", ((TextView) results.findViewById(R.id.pageIndicator)).getText().toString());
        assertEquals(12, ((ViewGroup) pager.getChildAt(0)).getChildCount());
        assertTrue(host.texts().contains("瘦腰"));
        // Next shows while a later page exists.
        assertEquals(View.VISIBLE, results.findViewById(R.id.next_button).getVisibility());

        pager.setCurrentItem(1);
        host.settle(300);
        // On the last page next is gone and previous shows.
        assertEquals("2/2", ((TextView) results.findViewById(R.id.pageIndicator)).getText().toString());
        assertEquals(View.GONE, results.findViewById(R.id.next_button).getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.prev_button).getVisibility());
    }

    @Test
    public void customisedCourseFollowsTheStoredAnswers() {
        // With no stored answers the request sends empty a1 to a3 with page 1, and the question
        // line shows the default reflection.
        Activity course = host.launch(CustomizationActivity.class, new Intent());
        host.settle(800);
        assertTrue(requested("/jspt/dingzhi/get?a1=&a2=&a3=&page=1&"));
        assertEquals(View.GONE, course.findViewById(R.id.framelayout_loading).getVisibility());
        assertEquals(course.getString(R.string.format_question_reflection, course.getString(R.string.format_default_customization_reflection)),
                ((TextView) course.findViewById(R.id.scene_question_layout_question)).getText().toString());
        assertEquals(12, ((ViewGroup) ((ViewPager) course.findViewById(R.id.scene_video_pager)).getChildAt(0)).getChildCount());

        // Changing videos stores the next page as the string "2" and requests page 2 with the same
        // answers.
        course.findViewById(R.id.scene_question_video_change_layout).performClick();
        host.settle(600);
        assertEquals("2", course.getSharedPreferences("config", Context.MODE_PRIVATE).getString("CUSTOMIZED_PAGE", null));
        assertTrue(requested("/jspt/dingzhi/get?a1=&a2=&a3=&page=2&"));

        course.findViewById(R.id.scene_change_question_btn).performClick();
        host.settle(200);
        // The dialog asks three questions in turn; each click on the first option answers one.
        for (int question = 0; question < 3; question++) {
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.question_options)).getChildAt(0).performClick();
        }
        assertEquals("减肥", course.getSharedPreferences("config", Context.MODE_PRIVATE).getString("answer_one", null));
        host.settle(600);
        // The answers go URL-encoded as UTF-8, and a new set of answers starts again at page 1.
        assertTrue(requested("/jspt/dingzhi/get?a1=%E5%87%8F%E8%82%A5&a2=%E6%96%B0%E6%89%8B&a3=15%E5%88%86%E9%92%9F&page=1&"));
        // The question line now names the stored goal.
        assertEquals("你的目标：减肥", ((TextView) course.findViewById(R.id.scene_question_layout_question)).getText().toString());

        // Clicking the course opens its album detail screen.
        course.findViewById(R.id.scene_customized_course_layout).performClick();
        host.settle(300);
        assertTrue(host.top() instanceof AlbumDetailsActivity);
    }

    @Test
    public void tipsPageTurnsWithLeftAndRight() {
        String url = stub.baseUrl() + "/tips.html";
        Activity tips = host.launch(WebActivity.class, new Intent().putExtra("tips_url", url));
        WebView web = tips.findViewById(R.id.scene_tips);
        // The tips_url extra is loaded as given.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // onPageFinished is called by hand so the loading layout hides.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, tips.findViewById(R.id.framelayout_loading).getVisibility());
        // Robolectric's WebView neither holds focus nor hands keys on: its key listener gets them here.
        View.OnKeyListener keys = (View.OnKeyListener) tips;
        // Right and left load the page's next() and previous() scripts, and onKey reports each as
        // handled.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals("javascript:next()", shadowOf(web).getLastLoadedUrl());
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertEquals("javascript:previous()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void goodsDetailShowsItsPicturesAndCloses() {
        Activity good = host.launch(GoodDetailsActivity.class, new Intent().putExtra("source", "优选")
                .putExtra("source_pic", stub.baseUrl() + "/img/source.png").putExtra("good_pic", stub.baseUrl() + "/img/good.png?id=7"));
        host.settle(800);
        assertTrue(requested("/img/good.png?id=7&ver=1.0&qudao=main&p=ttjs"));
        assertTrue(requested("/img/source.png"));
        // The name line formats the source into its string twice.
        assertEquals(good.getString(R.string.format_good_details_source_name, "优选", "优选"),
                ((TextView) good.findViewById(R.id.tv_name)).getText().toString());
        // The got-it button finishes the screen.
        good.findViewById(R.id.btn_got_it).performClick();
        assertTrue(good.isFinishing());
    }

    @Test
    public void quitConfirmationShowsServedBackgroundAndQuitsWithResult() {
        Activity back = host.launch(QuitConfirmActivity2.class, new Intent());
        // Back finishes this screen at once.
        host.press(KeyEvent.KEYCODE_BACK);
        assertTrue(back.isFinishing());

        // A fresh instance loads its served background, and quit finishes it with result code 1.
        Activity quit = host.launch(QuitConfirmActivity2.class, new Intent());
        host.settle(800);
        assertTrue(requested("/img/quit_bg.png"));
        quit.findViewById(R.id.tv_fit_main_dialog_quit).performClick();
        assertTrue(quit.isFinishing());
        assertEquals(1, shadowOf(quit).getResultCode());
    }
    @Test
    public void pauseScreenListsRecommendationsAndCloses() {
        // The vid extra goes into the recommendation request; the two served items are listed.
        Activity pause = host.launch(PauseActivity.class, new Intent().putExtra("vid", "v300_2"));
        host.settle(800);
        assertTrue(requested("/jspt/shipin/tuijian?vid=v300_2&"));
        assertEquals(2, ((ViewGroup) pause.findViewById(R.id.pause_horizontal_list_container)).getChildCount());
        assertTrue(host.texts().contains("晨间瑜伽 第1节"));
        // Clicking the name finishes the screen.
        pause.findViewById(R.id.name).performClick();
        assertTrue(pause.isFinishing());
    }

    @Test
    public void quitVideoScreenAnswersConfirmOrCancel() {
        Activity quit = host.launch(QuitVideoActivity.class, new Intent().putExtra("vid", "v300_1"));
        host.settle(800);
        assertTrue(host.texts().contains("晨间瑜伽 第3节"));
        // Back is ignored here; only confirm, with result 1, or cancel, with RESULT_CANCELED,
        // finish the screen.
        host.press(KeyEvent.KEYCODE_BACK);
        assertFalse(quit.isFinishing());
        quit.findViewById(R.id.quit_video_confirm).performClick();
        assertEquals(1, shadowOf(quit).getResultCode());
        assertTrue(quit.isFinishing());
        // Settling lets the first instance finish before the second launch.
        host.settle(100);

        Activity cancel = host.launch(QuitVideoActivity.class, new Intent().putExtra("vid", "v300_1"));
        cancel.findViewById(R.id.quit_video_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertTrue(cancel.isFinishing());
    }
    @Test
    public void adPlaysPausesFailsAndLeavesOnSecondBack() {
        AdPlayerActivity ad = (AdPlayerActivity) host.launch(AdPlayerActivity.class, new Intent().putExtra("adVid", "ad1")
                .putExtra("ad_url", stub.baseUrl() + "/video/ad1.mp4"));
        host.settle(800);
        // The player logo is fetched from the server.
        assertTrue(requested("/img/player_logo.png"));
        // the device plays the ad: the progress tick after its start hides the loading layout
        host.settle(1200);
        assertTrue(ad.videoView.isPlaying());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_layout).getVisibility());

        // onInfo is called directly with this code, which opens the dialog fragment tagged
        // "pause"; exit closes it.
        ad.onInfo(null, 2073, 0);
        host.settle(100);
        Dialog pause = ((DialogFragment) ad.getFragmentManager().findFragmentByTag("pause")).getDialog();
        assertTrue(pause.isShowing());
        pause.findViewById(R.id.exit).performClick();
        host.settle(100);
        assertFalse(pause.isShowing());

        // A playback error shows an ErrorDialog; back dismisses it and finishes the ad.
        ad.onPlaybackError();
        host.settle(100);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof ErrorDialog && error.isShowing());
        host.press(KeyEvent.KEYCODE_BACK);
        assertFalse(error.isShowing());
        assertTrue(ad.isFinishing());

        AdPlayerActivity again = (AdPlayerActivity) host.launch(AdPlayerActivity.class, new Intent().putExtra("adVid", "ad1")
                .putExtra("ad_url", stub.baseUrl() + "/video/ad1.mp4"));
        // On a new instance the first back only shows the quit_full_screen toast, and the second
        // finishes.
        host.press(KeyEvent.KEYCODE_BACK);
        assertEquals(again.getString(R.string.quit_full_screen), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        host.press(KeyEvent.KEYCODE_BACK);
        assertTrue(again.isFinishing());
    }
}
