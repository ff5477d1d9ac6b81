/*
 * A custom view that draws a month as a 6 by 7 grid under a weekday header and marks punched-in
 * days with a stamp image. Construction reads this month's and last month's punch records from the
 * "config" shared preferences as comma-separated day numbers. onMeasure sizes the view from the
 * screen into a WeekChartPainter, onLayout re-initializes the painter when bounds change, and each
 * onDraw reruns computeCalendar before drawing every cell.
 */
package com.draribex.tvfit.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.draribex.tvfit.R;
import com.draribex.tvfit.activity.PunchCardActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class WuKongCalendarView extends View {

    private Calendar calendar;
    private WeekChartPainter config;

    private Date currentDate;
    private String punchedDays;
    private String lastMonthPunchedDays;
    private String[] markedDays;

    /**
     * Day number shown in each of the 42 cells, row-major with seven per row, refilled by
     * computeCalendar on every draw.
     */
    private int[] dayNumbers = new int[42];
    /**
     * firstDayOffset is the index of the 1st and lastDayIndex the first index after the month's
     * last day; cells outside that range belong to the neighbouring months.
     */
    private int firstDayOffset;
    private int lastDayIndex;
    private Bitmap punchStamp;
    private Boolean punchEnabled;

	private int todayIndex;
	private Date today;
	
	private SharedPreferences preferences;

	public WuKongCalendarView(Context context) {
		super(context);
		preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		initData();
	}

	public WuKongCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		initData();
	}

	private void initData() {
		String formatShortDate = new SimpleDateFormat(getContext().getString(R.string.format_short_date)).format(new Date());
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		String lastMonthString;
		if (currentMonth == 1) {
			lastMonthString = Calendar.getInstance().get(Calendar.YEAR) - 1 + getContext().getString(R.string.punchedyear) +  getContext().getString(R.string.punched_month) + getContext().getString(R.string.punched_day);
		} else {
			// Calendar.MONTH is zero-based, so the current value equals last month's one-based
			// number; in May the key is the year, the punchedyear text, 4 and the punched_day
			// text.
			lastMonthString = Calendar.getInstance().get(Calendar.YEAR) + getContext().getString(R.string.punchedyear)+ Calendar.getInstance().get(Calendar.MONTH) + getContext().getString(R.string.punched_day);
		}
		// The flag is read once at construction, so later changes to the activity's static value
		// are not seen by this view.
		punchEnabled = PunchCardActivity.isFirstLoginToday;
		punchedDays = preferences.getString(formatShortDate, null);
		lastMonthPunchedDays = preferences.getString(lastMonthString, null);
		punchStamp = BitmapFactory.decodeResource(getResources(), R.drawable.punchstamp);
		this.today = this.currentDate = new Date();
		calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		config = new WeekChartPainter(getContext());
		config.baseStroke = getResources().getDisplayMetrics().density;
	}

	private void drawTextWithColor(Canvas canvas, int position, String text, int color) {
		int column = getColumn(position);
		int row = getRow(position);
		config.valuePaint.setColor(color);
		// center text
		float y = config.headerHeight + (row - 1) * config.rowHeight + 3.0f / 4 * config.rowHeight;
		float x = (column - 1) * config.columnWidth + (config.columnWidth - config.valuePaint.measureText(text)) / 2.0f;
		canvas.drawText(text, x, y, config.valuePaint);
	}

	private void computeCalendar() {
		calendar.setTime(currentDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// With Sunday mapped to 8, firstDayOffset runs 1 to 7, so at least one leading cell always
		// shows and a month starting on Sunday begins at index 7.
		int offset = calendar.get(Calendar.DAY_OF_WEEK);
		//if the first is sunday,set to last day of a week
		if(offset == 1){
			offset = 8;
		}
		firstDayOffset = offset -1;
		dayNumbers[firstDayOffset] = 1;

		// before days
		if (firstDayOffset > 0) {
			// Day 0 rolls the lenient calendar back to the previous month's last day; with 30 days
			// there and firstDayOffset 3, indices 2, 1 and 0 get 30, 29 and 28.
			calendar.set(Calendar.DATE, 0);
			offset = calendar.get(Calendar.DATE);
			for (int i = firstDayOffset - 1; i >= 0; i--) {
				dayNumbers[i] = offset--;
			}
			calendar.set(Calendar.DATE, dayNumbers[0]);
		}
		
		calendar.setTime(currentDate);
		calendar.add(Calendar.MONTH, 1);
		// One month ahead then day 0 lands on this month's last day, giving its length; the loop
		// numbers days 2 onward after the 1st.
		calendar.set(Calendar.DATE, 0);
		offset = calendar.get(Calendar.DATE);
		for (int i = 1; i < offset; i++) {
			dayNumbers[firstDayOffset+i] = i + 1;
		}

		// after days
		lastDayIndex = firstDayOffset + offset;
		// Trailing cells restart at 1; with firstDayOffset 3 and 31 days, indices 34 to 41 get 1
		// to 8. The largest case, 7 plus 31, is 38, so the month always fits.
		for (int i = firstDayOffset+offset; i < 42; i++) {
			dayNumbers[i] = i - (firstDayOffset+offset) + 1;
		}
		if (lastDayIndex < 42) {
			calendar.add(Calendar.DATE, 1);
		}
		calendar.set(Calendar.DATE, dayNumbers[41]);
	}

	private boolean isBeforeMonth(int cur) {
		return cur < firstDayOffset;
	}

	private boolean isAfterMonth(int cur) {
		return cur >= lastDayIndex;
	}
	

	/**
	 * Both are one-based: index 15 is column 2 of row 3.
	 */
	private int getColumn(int cur) {
		return cur % 7 + 1;
	}

	public int getRow(int cur) {
		return cur / 7 + 1;
	}

	public void drawStamp(Canvas canvas, int position) {
		float height = punchStamp.getHeight() / 2;
		float width = punchStamp.getWidth() / 2;
		drawCellBackground(canvas,position, config.highlightColor);
		canvas.drawBitmap(punchStamp, this.getCellX(position) - width + config.columnWidth / 2, this.getCellY(position) - height + config.rowHeight / 2, config.fillPaint);
	}

	public void drawCellBackground(Canvas canvas, int position, int color) {
		int column = getColumn(position);
		int row = getRow(position);
		config.fillPaint.setColor(color);
		float left = (column - 1) * config.columnWidth + config.strokeWidth;
		float top = config.headerHeight + (row - 1) * config.rowHeight + config.strokeWidth;
		canvas.drawRect(left, top, left + config.columnWidth - config.strokeWidth, top + config.rowHeight - config.strokeWidth, config.fillPaint);
	}

	public void drawCellLabel(Canvas canvas, int position, String text) {
		config.selectedPaint.setColor(getResources().getColor(R.color.loginbg));
		float top = config.headerHeight + (getRow(position) - 1) * config.rowHeight + config.rowHeight / 2;
		float left = config.columnWidth * (getColumn(position) - 1) + config.columnWidth / 20;
		canvas.drawText(text, left, top, config.selectedPaint);
	}

	public float getCellX(int position) {
		return (getColumn(position) - 1) * config.columnWidth + config.strokeWidth;
	}

	public float getCellY(int position) {
		return config.headerHeight + (getRow(position) - 1) * config.rowHeight + config.strokeWidth;
	}

	public float getCellHeight() {
		return config.rowHeight;
	}

	public float getCellWidth() {
		return config.columnWidth;
	}

	public int getTodayIndex() {
		return todayIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 先画格子
		canvas.drawPath(config.gridPath, config.gridPaint);

		// 写字
		float top = (3.0f / 4) * config.headerHeight;
		for (int i = 0; i < config.weekdayLabels.length; i++) {
			//header color, under its label
			config.highlightPaint.setColor(config.accentColor);
			float offset = i * config.columnWidth;
			canvas.drawRect(config.strokeWidth + offset, 0, config.columnWidth * (i+1) - config.strokeWidth, config.headerHeight, config.highlightPaint);

			float left = i * config.columnWidth + (config.columnWidth - config.labelPaint.measureText(config.weekdayLabels[i])) / 2.0f;
			canvas.drawText(config.weekdayLabels[i], left, top, config.labelPaint);
		}
		// 按月的日期分配
		computeCalendar();

		// todayIndex stays -1 unless currentDate and today share a year and month; then the 10th
		// with firstDayOffset 3 gives index 12.
		todayIndex = -1;
		calendar.setTime(currentDate);
		String currentYearMonth = ""+calendar.get(Calendar.YEAR)+calendar.get(Calendar.MONTH);
		//当前日期不是本月的情况不高亮
		calendar.setTime(today);

		String specifyYearMonth = ""+calendar.get(Calendar.YEAR)+calendar.get(Calendar.MONTH);
		if (currentYearMonth.equals(specifyYearMonth)) {
			this.todayIndex = calendar.get(Calendar.DAY_OF_MONTH) + firstDayOffset - 1;
		}

		String[] punchedDayArray = null;
		// A leading cell is stamped when its day is in the last-month record.
		if (lastMonthPunchedDays != null) {
			markedDays = lastMonthPunchedDays.split(",");
		}
		// With no record for this month, today's day number becomes the only entry, and the field
		// keeps that value for later draws.
		if (TextUtils.isEmpty(punchedDays)){
			punchedDays = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		}
		punchedDayArray = punchedDays.split(",");
		for (int i = 0; i < 42; i++) {
			int matchDay = 0;
			int color = getResources().getColor(R.color.day_text);
			if (isBeforeMonth(i)) {
				int labelColor = config.todayColor;
				// Matching compares strings, so entries must be plain day numbers without padding
				// or spaces; with no record every leading cell gets the hint label and plain
				// number.
				if (markedDays == null || !Arrays.asList(markedDays).contains(String.valueOf(dayNumbers[i]))) {
					drawCellLabel(canvas, i, config.hint);
					drawTextWithColor(canvas, i, "" + dayNumbers[i], labelColor);
				} else {
					this.drawStamp(canvas, i);
					drawCellLabel(canvas, i, String.valueOf(dayNumbers[i]));
				}
				
			} else if (isAfterMonth(i)) {
				int labelColor = config.todayColor;
				drawCellLabel(canvas, i, config.hint);
				drawTextWithColor(canvas, i, "" + dayNumbers[i], labelColor);
			} else {
				for (int j = 0; j < punchedDayArray.length; j++) {
					// Each entry must parse as an integer or valueOf throws NumberFormatException.
					// Matching entries before the last are stamped; the last is highlighted when
					// punchEnabled is true and stamped otherwise, so "3,7,12" with the flag set
					// stamps 3 and 7 and only highlights 12.
					int punchedDay = Integer.valueOf(punchedDayArray[j]);
					if (punchedDay == dayNumbers[i] || matchDay == dayNumbers[i]) {
						if (j < punchedDayArray.length - 1 && dayNumbers[i] == punchedDay) {
							this.drawStamp(canvas, i);
							drawCellLabel(canvas, i, String.valueOf(punchedDay));
							// Once set, matchDay sends later non-matching entries into the outer
							// branch, where nothing is drawn, instead of plain text over the
							// stamp.
							matchDay = punchedDay;
						} else if (punchEnabled && j == punchedDayArray.length - 1 && dayNumbers[i] == punchedDay) {
							drawCellBackground(canvas, i, config.highlightColor);
							drawCellLabel(canvas, i, String.valueOf(punchedDay));
						} else if (!punchEnabled && j == punchedDayArray.length - 1 && dayNumbers[i] == punchedDay) {
							drawStamp(canvas, i);
							drawCellLabel(canvas, i, String.valueOf(punchedDay));
						}
					} else {
						drawCellLabel(canvas, i, config.hint);
						drawTextWithColor(canvas, i, "" + dayNumbers[i], color);
					}
				}
			}
			super.onDraw(canvas);
		}
	}

		@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// The painter is re-initialized only on bound changes, using the width and height
			// onMeasure stored, since measuring runs before layout.
			config.initChart();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent constraints are ignored: four fifths of the screen width and three fifths of its
		// height, plus 2 pixels each, so 1920 by 1080 gives 1538 by 650.
		config.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
		config.height = getResources().getDisplayMetrics().heightPixels * 3 / 5;
		int widthMeasure = MeasureSpec.makeMeasureSpec(config.width + 2, MeasureSpec.EXACTLY);
		int heightMeasure = MeasureSpec.makeMeasureSpec(config.height + 2, MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasure, heightMeasure);
		super.onMeasure(widthMeasure, heightMeasure);
	}
}
