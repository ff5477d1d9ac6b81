/*
 * Holds the paints, sizes and grid path for a seven-column week chart whose weekday labels start
 * on Sunday. width, height and baseStroke are public and must be set before initChart. initChart
 * derives a header band and six equal rows from the height and seven columns from the width. It
 * then builds every paint from colour resources and every text size from those dimensions.
 */
package com.draribex.tvfit.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.draribex.tvfit.R;

public class WeekChartPainter{
	public float columnWidth;

	public float baseStroke;
	
	private Context context;
	
	public String[] weekdayLabels = new String[7];

	public Paint highlightPaint;

	public Paint selectedPaint;
	
	public Paint labelPaint;

	public Paint fillPaint;

	public Path gridPath;

	public float strokeWidth;

	public Paint gridPaint;

	public float rowHeight;

	public int selectedColor;


	public int width;

	public int height;

	public float headerHeight;

	public int titleColor;
	public int accentColor;
	public int todayColor;
	public int highlightColor;

	public Paint valuePaint;

	// label of a cell that is not punched
	public String hint = "";

	public WeekChartPainter(Context context) {
		this.context = context;
	}

	public void initChart() {
		weekdayLabels = new String[] { context.getString(R.string.sunday),
				context.getString(R.string.monday),
				context.getString(R.string.tuesday),
				context.getString(R.string.wednesday),
				context.getString(R.string.thursday),
				context.getString(R.string.friday),
				context.getString(R.string.saturday), };	
				
		titleColor = context.getResources().getColor(R.color.week_title);
		accentColor = context.getResources().getColor(R.color.week_accent);
		todayColor = context.getResources().getColor(R.color.week_other_month);
		highlightColor = context.getResources().getColor(R.color.week_highlight);
		
		int gridColor = context.getResources().getColor(R.color.week_grid);
		selectedColor = context.getResources().getColor(R.color.week_selected);
		int valueColor = context.getResources().getColor(R.color.week_day_text);
		
		// For height 700: cellHeight is 100, headerHeight is 0.7 × 130 = 91, and rowHeight is (700
		// − 91) / 6 = 101.5.
		float cellHeight = height / 7f;
		headerHeight = (float) (0.7 * (cellHeight + 0.3f * cellHeight));
		rowHeight = (height - headerHeight)/ 6f;
		columnWidth = width/7f;
		
		
		gridPaint = new Paint();
		gridPaint.setColor(gridColor);
		gridPaint.setStyle(Paint.Style.STROKE);
		// The grid stroke is half of baseStroke but never under one pixel, so a baseStroke of 1.5
		// gives 1.
		strokeWidth = (float) (baseStroke * 0.5);
		strokeWidth = strokeWidth < 1f ? 1f : strokeWidth;
		gridPaint.setStrokeWidth(strokeWidth);

		labelPaint = new Paint();
		labelPaint.setColor(context.getResources().getColor(R.color.week_header_text));
		labelPaint.setAntiAlias(true);
		// Header labels are half the header height and cell values half a row height, so text
		// scales with the view size.
		float labelSize = headerHeight * 0.5f;
		labelPaint.setTextSize(labelSize);
		labelPaint.setTypeface(Typeface.DEFAULT_BOLD);

		valuePaint = new Paint();
		valuePaint.setColor(valueColor);
		valuePaint.setAntiAlias(true);
		float textSize = rowHeight * 0.5f;
		valuePaint.setTextSize(textSize);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		selectedPaint = new Paint();
		selectedPaint.setColor(selectedColor);
		selectedPaint.setAntiAlias(true);
		selectedPaint.setTextSize(textSize);
		selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);

		gridPath = new Path();
		// Pass i draws a full-width horizontal line at the top of row i, with i from 0 to 6
		// covering all seven borders of six rows, the last at height. It also draws a vertical
		// line at column i, running height pixels down from the header. The move after the loop
		// adds the right border at column 7.
		for (int i = 0; i < 7; i++) {
			gridPath.moveTo(0f, headerHeight + i * rowHeight);
			gridPath.rLineTo(width + 0f, 0f);
			gridPath.moveTo(i * columnWidth + 0f, headerHeight + 0f);
			gridPath.rLineTo(0f, height + 0f);
		}
		gridPath.moveTo(columnWidth * 7 + 0f, headerHeight + 0f);
		gridPath.rLineTo(0f, height + 0f);
		
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		
		highlightPaint = new Paint();
		highlightPaint.setAntiAlias(true);
		highlightPaint.setStyle(Paint.Style.FILL);
		
	}
}
