/*
 * Checks player rules on plain Activity hosts, advancing only the main looper's virtual clock. A
 * PlayerController built from a JSON item list is stepped through its segments, recording each
 * change of segment type and the progress at that moment. Two tests check that
 * PlayerTransitionView's rest screen keeps its visible state across repeated shows and an
 * interrupted fade-out. A TickCountdown subclass logs its callbacks so that pause, resume and
 * finish can be checked in order.
 */
package com.seldetec.up.page.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seldetec.up.R;
import com.seldetec.up.UpHost;
import com.seldetec.up.download.TickCountdown;
import com.seldetec.up.page.player.controller.PlayerController;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.seldetec.up.page.player.model.segment.ActionSegment;
import com.seldetec.up.page.player.model.segment.IntroSegment;
import com.seldetec.up.page.player.model.segment.PrepareSegment;
import com.seldetec.up.page.player.model.segment.RestSegment;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the player rests on: the segment order and the pausable countdown. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    /** The app's Application starts with these tests too: it finds the stub server as in the others. */
    @BeforeClass
    public static void server() {
        UpHost.server();
    }

    /**
     * Unlike UpHost.settle, there is no real sleep here, so only work posted to the main looper
     * advances.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void segmentsFollowTheItemsSkippingUnknownTypesAndRestsNameTheNextAction() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerTransitionView transition = new PlayerTransitionView(activity);
        TextView title = new TextView(activity);
        // An array, so that the completion lambda can change it.
        final int[] completed = {0};
        // The list is written with unquoted keys, which org.json accepts; the tips item is
        // expected to be absent from the recorded order.
        PlayerController controller = new PlayerController(activity, new VideoView(activity), transition, title,
                "[{type:intro},{type:prepare,title:A,duration:1000},{type:action,title:A,video:'http://h/a.mp4',duration:2000},"
                        + "{type:tips},{type:rest,duration:1000},{type:prepare,duration:1000},"
                        + "{type:action,title:B,video:'http://h/b.mp4',duration:2000}]",
                () -> completed[0]++);
        controller.start();
        List<Class<?>> order = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        // Capped at 100 steps of 100 ms, which is 10 s of virtual time against 7 s of timed
        // segments plus the intro.
        for (int t = 0; t < 100 && controller.getCurrentSegment() != null; t++) {
            Class<?> type = controller.getCurrentSegment().getClass();
            // Records only changes of type, so two neighbouring segments of the same type would
            // count as one; the expected order has no such pair.
            if (order.isEmpty() || order.get(order.size() - 1) != type) {
                order.add(type);
                progress.add(controller.getProgress());
                if (type == RestSegment.class) {
                    // The rest shown after action A names the next action, B.
                    assertEquals("B", ((TextView) transition.findViewById(R.id.rest_title_next_name)).getText().toString());
                }
            }
            idle(100);
        }
        assertEquals(List.of(IntroSegment.class, PrepareSegment.class, ActionSegment.class, RestSegment.class,
                PrepareSegment.class, ActionSegment.class), order);
        // Progress counts finished actions: 0 before the first of the two ends, then 50 from the
        // rest onwards, and 100 after the last.
        assertEquals(List.of(0, 0, 0, 50, 50, 50), progress);
        assertNull(controller.getCurrentSegment());
        assertEquals(100, controller.getProgress());
        // The completion callback fires exactly once.
        assertEquals(1, completed[0]);
    }

    @Test
    public void aRestNamesTheNextActionAfterARestThatNamedNone() throws Exception {
        PlayerTransitionView transition = new PlayerTransitionView(Robolectric.buildActivity(Activity.class).setup().get());
        transition.showRest(new RestSegment(new JSONObject("{type:rest,duration:1000}")), null, null);
        transition.showRest(new RestSegment(new JSONObject("{type:rest,duration:1000}")), "B", null);
        // The first rest names no next action; the second, which names B, must make the name
        // visible again.
        assertEquals(View.VISIBLE, transition.findViewById(R.id.rest_title_next_name).getVisibility());
    }

    @Test
    public void aSegmentShownWhileTheFadeOutRunsStaysShown() throws Exception {
        PlayerTransitionView transition = new PlayerTransitionView(Robolectric.buildActivity(Activity.class).setup().get());
        RestSegment rest = new RestSegment(new JSONObject("{type:rest,duration:5000}"));
        transition.showRest(rest, "B", null);
        idle(500);
        transition.hide();
        // The fade-out starts 800 ms after the hide; the next rest comes before its first frame.
        idle(799);
        shadowOf(Looper.getMainLooper()).runOneTask();
        transition.showRest(rest, "B", null);
        idle(500);
        // The second show must win over the fade-out that had already started.
        assertEquals(View.VISIBLE, transition.getVisibility());
    }

    @Test
    public void countdownHoldsWhilePausedAndCancelReportsOnCancel() {
        final List<String> events = new ArrayList<>();
        // A 3000 ms countdown that ticks every 500 ms; onTick ignores the ticks, so only cancel
        // and finish are logged.
        TickCountdown countdown = new TickCountdown(3000, 500, true) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
        countdown.start();
        idle(1000);
        countdown.pause();
        assertTrue(countdown.isPaused());
        long left = countdown.getRemainingTime();
        // After 1000 of 3000 ms, about 2000 ms should be left, within a 100 ms margin.
        assertEquals(2000, left, 100);
        idle(5000);
        // While paused, five seconds pass without changing the remaining time, and the pause
        // itself has logged one cancel.
        assertEquals(left, countdown.getRemainingTime());
        assertEquals(List.of("cancel"), events);
        countdown.resume();
        idle(1900);
        // After resuming with 2000 ms left, 1900 ms is not yet enough to finish.
        assertEquals(List.of("cancel"), events);
        idle(200);
        // At 2100 ms past the resume the countdown has finished; the test expects a second cancel
        // logged just before the finish.
        assertEquals(List.of("cancel", "cancel", "finish"), events);
    }
}
