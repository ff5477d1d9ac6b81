/*
 * Shows a daily check-in screen. initData records today's visit in the "config" preferences,
 * keeping checked-in days of the month as a comma-separated string under the formatted date, and
 * finds the day of the last check-in before today. updateDayCount then compares that day with
 * yesterday to pick a tip and keep the stored dayCount. On the day's first visit, onResume posts a
 * StampAnimationRunnable after one second; otherwise the stamp is hidden. onStop cancels that
 * pending runnable and hands back the background that onStart loads.
 */
package com.draribex.tvfit.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.download.AppUtils;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.download.MiStatUtils;
import com.draribex.tvfit.view.WuKongCalendarView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PunchCardActivity extends Activity {

	/**
	 * Static, so it keeps its value across instances until initData sets it again; onResume reads
	 * it to decide whether to play the stamp.
	 */
	public static boolean isFirstLoginToday = false;
	WuKongCalendarView calendarView;
	ImageView stampImage;
	private Handler handler;
	private FrameLayout rootLayout;
	private TextView tipText;
	private String inFiveDaysText;
	private String outFiveDaysText;
	private String loginText;
	/**
	 * Comma-separated day numbers of earlier check-ins, never including today, e.g. "3,4,7"; its
	 * last entry becomes lastPunchDay.
	 */
	private String lastLoginDay;
	private String todayDate;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * Day of month of the latest check-in before today, or 0 when no record exists.
	 */
	private int lastPunchDay;

	private void initData() {
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		prefs.edit().putBoolean("punched", true).apply();
		handler = new PunchCardHandler(this);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.punch_date_fromat));
		todayDate = simpleDateFormat.format(new Date());
		editor = prefs.edit();
		long now = System.currentTimeMillis();
		long fristLoginInTime = prefs.getLong("fristLoginInTime", 0);

		// A stored time of 0 means no earlier visit; any time outside today also makes this the
		// day's first visit, and the stored time moves to now.
		if (fristLoginInTime == 0 || !DateUtils.isToday(fristLoginInTime)) {
			isFirstLoginToday = true;
			editor.putLong("fristLoginInTime", now);
			editor.apply();
		} else {
			isFirstLoginToday = false;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// 获取是多少号
		int date = cal.get(Calendar.DATE);
       int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
       int year=0;
       String  lastMonthMap="";
       // Month is 1-based here, so January looks up the previous year and uses punch_month_last in
       // place of a month number; month 3 builds year, punch_year, 2, punch_month.
       if(month==1){
		  year= Calendar.getInstance().get(Calendar.YEAR) - 1;
		  lastMonthMap=year+getString(R.string.punch_year)+getString(R.string.punch_month_last)+getString(R.string.punch_month);
	   }else{
		  year= Calendar.getInstance().get(Calendar.YEAR) ;
		  lastMonthMap=year+getString(R.string.punch_year)+(month-1)+getString(R.string.punch_month);
       }
		lastLoginDay = prefs.getString("lastLoginedDay", null);
		// Null when today's formatted key has no entry yet.
		String punchedDays = prefs.getString(todayDate, null);
		StringBuilder sb = new StringBuilder();
		if (isFirstLoginToday) {
			//当日第一次打卡记录day
			if (punchedDays == null) {
				//当日第一次打卡且 map中没有此队列  将上月的打卡记录转为此月的打卡记录
				lastLoginDay = prefs.getString(lastMonthMap, null);
				sb.append(date);
			} else {
				// The list read here lacks today, so lastLoginDay still ends at the previous
				// check-in: "3,4" on the 9th keeps lastLoginDay "3,4" and stores "3,4,9".
				lastLoginDay = punchedDays;
				sb.append(punchedDays).append(",").append(date);
			}
			String lastLoginedDayString = sb.toString();
			editor.putString(todayDate, lastLoginedDayString);
			// Saved so later visits on the same day, which skip this block, still read a list that
			// ends before today.
			editor.putString("lastLoginedDay", lastLoginDay);
			editor.apply();
		}

		lastPunchDay = 0;
		if (lastLoginDay != null) {
			String[] split = lastLoginDay.split(",");
			if (split.length >= 1) {
				// Takes the last entry: "3,4" gives 4.
				lastPunchDay = Integer.valueOf(split[split.length - 1]);

			}
		}

		// Each text comes from AppUtils under its key, falling back to the bundled resource.
		loginText = AppUtils.getStringOrDefault(this, "TEXT_LOGIN", getString(R.string.punch_login));
		inFiveDaysText = AppUtils.getStringOrDefault(this, "TEXT_IN_FIVE_DAYS", getString(R.string.punch_not_in_five_days));
		outFiveDaysText = AppUtils.getStringOrDefault(this, "TEXT_OUT_FIVE_DAYS", getString(R.string.punch_out_five_days));

	}

	private void initViews() {
		setContentView(R.layout.punch);
		rootLayout = findViewById(R.id.rlayout_punch_container);
		calendarView = findViewById(R.id.wkCalendar);
		tipText = findViewById(R.id.tip_text);
		TextView todayText = findViewById(R.id.tv_punchcard_today);
		if (!TextUtils.isEmpty(todayDate)){
			todayText.setText(todayDate);
		}
		stampImage = findViewById(R.id.stamp_image);
		updateDayCount();
	}

	/**
	 * Compares lastPunchDay with yesterday's day of month. Yesterday continues the streak, growing
	 * it by one on the day's first visit; a gap of five or more shows outFiveDaysText and keeps
	 * the count; a shorter gap resets the count to 1. With no record the count is shown unchanged.
	 */
	private void updateDayCount() {
		Calendar instance = Calendar.getInstance();
		instance.setTime(new Date());
		instance.add(Calendar.DATE, -1);
		int day = instance.get(Calendar.DATE);
		// A last check-in later in the month than yesterday lies in the month before, whose days
		// count too: from the 30th of a 30-day month to a yesterday of the 2nd is 2 days.
		Calendar monthBefore = (Calendar) instance.clone();
		monthBefore.add(Calendar.MONTH, -1);
		int gap = day - lastPunchDay + (lastPunchDay > day ? monthBefore.getActualMaximum(Calendar.DATE) : 0);
		// Defaults to 1 when nothing is stored, so a first-ever visit shows a count of 1.
		int dayCount = prefs.getInt("dayCount", 1);

		editor = prefs.edit();
		String tip = "";
		if (lastPunchDay == 0) {
			if (isFirstLoginToday) {
				// Every "1" character in the template is replaced by the count, so with dayCount 3
				// a "1" reads "3".
				tip = loginText.replace("1", String.valueOf(dayCount));

			} else {
				tip = loginText.replace("1", String.valueOf(dayCount));
			}
		} else if (instance.get(Calendar.DATE) == lastPunchDay) {
			if (isFirstLoginToday) {
				// Incremented only on the day's first visit, so reopening the screen the same day
				// shows the same count.
				dayCount++;
				tip = loginText.replace("1", String.valueOf(dayCount));

			} else {
				tip = loginText.replace("1", String.valueOf(dayCount));
			}

		} else if (gap >= 5) {
			tip = outFiveDaysText;
		} else {
			// Example: last check-in on the 8th with yesterday the 10th gives a gap of 2, and the
			// streak restarts at 1.
			dayCount = 1;
			tip = inFiveDaysText;
		}

		// Html.fromHtml lets the tip texts carry markup.
		tipText.setText(Html.fromHtml(tip));
		editor.putInt("dayCount", dayCount);
		editor.apply();
	}

	/**
	 * Animates target in seven phases: rise to a fifth of the screen height while spinning and
	 * shrinking, grow while fading, grow back to full opacity, shrink onto the point (x, y) while
	 * spinning, then a short press, a pulsing press and a settle at scale 0.3.
	 */
	public void playStampAnimation(View target, float x, float y) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "y", dm.heightPixels / 5f);
		animatorY.setInterpolator(new AnticipateInterpolator());
		ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(target, "rotation", 0, 360);
		ObjectAnimator animatorAlphaZero = ObjectAnimator.ofFloat(target, "alpha", 1f, 0.3f);
		ObjectAnimator animatorAlphaOne = ObjectAnimator.ofFloat(target, "alpha", 0.3f, 1f);
		ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.6f);
		ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.6f);
		ObjectAnimator animatorScaleX2 = ObjectAnimator.ofFloat(target, "scaleX", 0.6f, 1.2f);
		ObjectAnimator animatorScaleY2 = ObjectAnimator.ofFloat(target, "scaleY", 0.6f, 1.2f);
		ObjectAnimator animatorScaleX3 = ObjectAnimator.ofFloat(target, "scaleX", 1.2f, 1.6f);
		ObjectAnimator animatorScaleY3 = ObjectAnimator.ofFloat(target, "scaleY", 1.2f, 1.6f);
		ObjectAnimator animatorScaleX4 = ObjectAnimator.ofFloat(target, "scaleX", 1.6f, 0.2f);
		ObjectAnimator animatorScaleY4 = ObjectAnimator.ofFloat(target, "scaleY", 1.6f, 0.2f);
		// (x, y) is where the stamp's centre should land; half of stampImage's size is subtracted
		// because the x and y properties place the view's top-left corner.
		int height = stampImage.getHeight();
		int width = stampImage.getWidth();
		x = x - width / 2f;
		y = y - height / 2f;
		ObjectAnimator animatorMoveToX = ObjectAnimator.ofFloat(target, "x", x);
		ObjectAnimator animatorMoveToY = ObjectAnimator.ofFloat(target, "y", y);
		ObjectAnimator animatorPunchX = ObjectAnimator.ofFloat(target, "scaleX", 0.2f, 0.3f);
		ObjectAnimator animatorPunchY = ObjectAnimator.ofFloat(target, "scaleY", 0.2f, 0.3f);
		ObjectAnimator animatorPunchX1 = ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 0.2f);
		ObjectAnimator animatorPunchY1 = ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 0.2f);
		ObjectAnimator animatorDownX = ObjectAnimator.ofFloat(target, "scaleX", 0.3f);
		ObjectAnimator animatorDownY = ObjectAnimator.ofFloat(target, "scaleY", 0.3f);

		AnimatorSet animatorSet1 = new AnimatorSet();
		animatorSet1.playTogether(animatorY, animatorRotate, animatorScaleX, animatorScaleY);
		animatorSet1.setDuration(2500);
		AnimatorSet animatorSet2 = new AnimatorSet();
		animatorSet2.playTogether(animatorScaleX2, animatorScaleY2, animatorAlphaZero);
		animatorSet2.setDuration(1000);
		AnimatorSet animatorSet3 = new AnimatorSet();
		animatorSet3.playTogether(animatorScaleX3, animatorScaleY3, animatorAlphaOne);
		animatorSet3.setDuration(1000);
		AnimatorSet animatorSet4 = new AnimatorSet();
		animatorSet4.playTogether(animatorScaleX4, animatorScaleY4, animatorMoveToX, animatorMoveToY, animatorRotate);
		animatorSet4.setDuration(1000);
		AnimatorSet animatorSet5 = new AnimatorSet();
		animatorSet5.playTogether(animatorPunchX, animatorPunchY);
		animatorSet5.setDuration(500);
		AnimatorSet animatorSet6 = new AnimatorSet();
		animatorSet6.playTogether(animatorPunchX1, animatorPunchY1);
		// CycleInterpolator(3) swings the scale back and forth three times over the five seconds.
		animatorSet6.setInterpolator(new CycleInterpolator(3));
		animatorSet6.setDuration(5000);
		AnimatorSet animatorSet7 = new AnimatorSet();
		animatorSet7.playTogether(animatorDownX, animatorDownY);
		animatorSet7.setDuration(500);
		AnimatorSet animatorSet = new AnimatorSet();
		// Durations add to 2500+1000+1000+1000+500+5000+500 = 11500 ms, played after a 200 ms
		// delay.
		animatorSet.playSequentially(animatorSet1, animatorSet2, animatorSet3, animatorSet4, animatorSet5, animatorSet6, animatorSet7);
		animatorSet.setStartDelay(200);

		animatorSet.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews reads todayDate, prefs, lastPunchDay and the tip texts, so initData has to run
		// first.
		initData();
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes the screen, and returning true consumes it.
		finish();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MiStatUtils.recordPageEnd(PunchCardActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFirstLoginToday stays true for every resume of this instance, so returning to the
		// screen posts the stamp again.
		if (isFirstLoginToday) {
			StampAnimationRunnable run = new StampAnimationRunnable(this);
			handler.postDelayed(run, 1000);
		}else {
			stampImage.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
		MiStatUtils.recordPageStart(this, "打卡页");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loaded on each start because onStop hands the background to ImageUtils.
		Bitmap bitmap = ImageUtils.loadBitmap(this, R.drawable.activity_punchcard_backgroud);
		rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@Override
	protected void onStop() {
		super.onStop();
		ImageUtils.recycleViewBackground(rootLayout);
		// Drops the pending stamp runnable so it cannot run after the screen stops.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}
}
