/*
 * Checks the daily check-in screen against what it keeps in the config preferences: a punched
 * flag, a dayCount run length, and a comma-separated list of days stored under a key formatted
 * with punch_date_fromat. Before each test, yesterday is written as the only recorded day and the
 * run is set to 3, so a first visit today should raise the run to 4. Some tests replace that data
 * with a list for the previous month only, to see how a break is handled. Some read the calendar
 * view's punchedDays field by reflection to see which list the screen passed to it.
 */
package com.draribex.tvfit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draribex.tvfit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PunchCardActivityTest {
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("config", Context.MODE_PRIVATE);
    Calendar yesterday = Calendar.getInstance();
    /**
     * Day of the month when the test instance is built; the expected lists are made from it.
     */
    int today = Calendar.getInstance().get(Calendar.DATE);

    @Before
    public void punchedYesterday() {
        // Puts the shadow clock on the real time so the screen's dates match the Calendar values
        // used here.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        yesterday.add(Calendar.DATE, -1);
        // The key comes from yesterday's date. On the 1st of a month, yesterday's day is therefore
        // stored under the previous month's key.
        String month = new SimpleDateFormat(app.getString(R.string.punch_date_fromat)).format(yesterday.getTime());
        prefs.edit().putString(month, String.valueOf(yesterday.get(Calendar.DATE))).putInt("dayCount", 3).apply();
    }

    @Test
    public void firstVisitOfTheDayStampsTodayAndCountsTheRun() {
        PunchCardActivity activity = Robolectric.buildActivity(PunchCardActivity.class).setup().get();
        assertTrue(prefs.getBoolean("punched", false));
        assertEquals(4, prefs.getInt("dayCount", 0));
        // The tip shows the new run length.
        assertTrue(((TextView) activity.findViewById(R.id.tip_text)).getText().toString().contains("4"));
        // the calendar reads the list the screen wrote, today last
        String days = ReflectionHelpers.getField(activity.calendarView, "punchedDays");
        assertTrue(days, days.endsWith(String.valueOf(today)));
        assertTrue(activity.calendarView.getTodayIndex() >= 0);

        // Gives the stamp 2.5 s of looper time to turn from its starting rotation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNotEquals(0f, activity.stampImage.getRotation());

        // DPAD_DOWN leaves the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(activity.isFinishing());
    }

    /** Leaves this month's list empty and stores the list of the month before. */
    private void punchedLastMonthOnly(String days) {
        Calendar before = Calendar.getInstance();
        // Day 0 rolls back to the last day of the previous month. For example, on 10 March it
        // gives 28 or 29 February.
        before.set(Calendar.DATE, 0);
        SimpleDateFormat month = new SimpleDateFormat(app.getString(R.string.punch_date_fromat));
        // Removes any list for the current month, so only the previous month's days remain
        // recorded.
        prefs.edit().remove(month.format(Calendar.getInstance().getTime())).putString(month.format(before.getTime()), days).apply();
    }

    @Test
    public void firstVisitOfAMonthAfterALongBreakKeepsTheCount() {
        // the last check-in on this day of the month before (its 1st where that month is shorter)
        Calendar before = Calendar.getInstance();
        // After rolling back, before.get(Calendar.DATE) is the length of the previous month.
        before.set(Calendar.DATE, 0);
        // When today's date does not exist in the previous month, day 1 is used instead. For
        // example, on 31 May the previous month is April with 30 days, so "1" is stored; on 15
        // May, "15" is stored.
        punchedLastMonthOnly(String.valueOf(today > before.get(Calendar.DATE) ? 1 : today));
        PunchCardActivity activity = Robolectric.buildActivity(PunchCardActivity.class).setup().get();
        assertEquals(app.getString(R.string.punch_out_five_days), ((TextView) activity.findViewById(R.id.tip_text)).getText().toString());
        // After the break the run stays at the seeded 3 instead of going up to 4.
        assertEquals(3, prefs.getInt("dayCount", 0));
    }

    @Test
    public void calendarStampsOnlyTheRecordedDaysOfTheMonthBefore() {
        // its 1st never shows in the first row, which holds its last days
        punchedLastMonthOnly("1");
        PunchCardActivity activity = Robolectric.buildActivity(PunchCardActivity.class).setup().get();
        List<Float> stamps = new ArrayList<>();
        // A Canvas whose drawBitmap only records the top of each bitmap drawn. The test expects
        // the calendar to draw none.
        activity.calendarView.draw(new Canvas(Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                stamps.add(top);
            }
        });
        assertEquals(0, stamps.size());
    }

    @Test
    public void laterVisitOfTheDayKeepsTheCountAndHidesTheStamp() {
        // The first visit of the day runs in full and is then destroyed.
        Robolectric.buildActivity(PunchCardActivity.class).setup().pause().stop().destroy();
        PunchCardActivity again = Robolectric.buildActivity(PunchCardActivity.class).setup().get();
        assertEquals(4, prefs.getInt("dayCount", 0));
        assertEquals(View.GONE, again.stampImage.getVisibility());
        String days = ReflectionHelpers.getField(again.calendarView, "punchedDays");
        // If yesterday is in this month, the list is "yesterday,today" (for example "14,15").
        // Otherwise it is only today, as on the 1st, where it is "1".
        assertEquals(yesterday.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)
                ? yesterday.get(Calendar.DATE) + "," + today : String.valueOf(today), days);
    }
}
