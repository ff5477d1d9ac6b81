/*
 * Draws a circular progress gauge: a filled background disc, a thin white outer arc, and a 270°
 * track with a coloured arc over it whose length follows a progress value from 0 to 360. Sizes
 * come from four integer styled attributes. initPaints converts them from dp to pixels once and
 * also builds the paints and rectangles that onDraw uses. setProgress only stores the value and
 * requests a redraw.
 */
package com.lanbezo.fitCommon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class WukongProgressBar extends View
{
	/**
	 * 进度条颜色
	 */
	private int defaultColor;
	
	/**
	 * 完成时的颜色
	 */
	private int processColor;

	/**
	 * 进度0-360
	 */
	private int progress;
	
	/**
	 * 进度条宽度
	 */
	private int strokeWidth;
	
	/**
	 * 弧的参数，控制大小
	 */
	private int arcSize;
	
	/**
	 * Distance in pixels by which the white outer ring sits outside the progress arc's box.
	 */
	private int ringOffset;

	/**
	 * Space in pixels between the background disc's edge and the progress arc's box.
	 */
	private int padding;
	
	/**
	 * 进度条画笔
	 */
	private Paint progressPaint;
	
	/**
	 * 圆的画笔
	 */
	private Paint backgroundPaint;
	
	private Paint outerRingPaint;

	private RectF progressRect;
	
	private RectF outerRect;

	/**
	 * 圆的边框类
	 */
	private RectF backgroundRect;
	

	/**
	 * 自定义控件构造方法
	 */
	public WukongProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Attribute indices are 0 for stroke width, 1 for arc size, 2 for padding and 3 for ring
		// offset, each read as a plain integer in dp.
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.WukongProgressBar);
		strokeWidth = ta.getInt(0, 0);
		arcSize = ta.getInt(1, 0);
		ringOffset = ta.getInt(3,0);
		padding = ta.getInt(2, 0);
		ta.recycle();
		initPaints();
	}
	
	private void initPaints(){
		defaultColor = getResources().getColor(ColorIds.defaultColor);
		processColor = getResources().getColor(ColorIds.processColor);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Example: arcSize 100 at density 1.5 gives ceil(150.0) = 150 px.
		arcSize = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, arcSize, metrics));
		strokeWidth = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, metrics));
		padding = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, metrics));
		ringOffset = (int)Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ringOffset, metrics));
		
		progressPaint = new Paint();
		progressPaint.setStyle(Style.STROKE);
		progressPaint.setAntiAlias(true);
		// The arc is stroked at half the configured stroke width.
		progressPaint.setStrokeWidth(strokeWidth * 0.5f);
		progressPaint.setStrokeCap(Cap.ROUND);
		progressPaint.setColor(defaultColor);
		
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Style.FILL);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStrokeCap(Cap.ROUND);
		backgroundPaint.setColor(getResources().getColor(ColorIds.wukongprogressbarbg));
		
		outerRingPaint = new Paint();
		outerRingPaint.setStyle(Style.STROKE);
		outerRingPaint.setAntiAlias(true);
		outerRingPaint.setStrokeCap(Cap.ROUND);
		outerRingPaint.setStrokeWidth(2);
		outerRingPaint.setColor(Color.WHITE);

		// Example with padding 10, stroke 8 and arc 150 px: start is 14 and other is 164, so the
		// progress box spans 14 to 164. The outer box grows by ringOffset on each side, and the
		// background spans 4 to 174.
		int start = padding + strokeWidth/2;
		int other = start + arcSize;
		progressRect = new RectF(start, start, other, other);
		outerRect = new RectF(start - ringOffset, start - ringOffset, other + ringOffset, other + ringOffset);
		backgroundRect = new RectF(strokeWidth / 2, strokeWidth / 2, other + padding, other + padding);
		progress = 0;
	}

	/**
	 * 绘制进度条
	 */
	protected void onDraw(Canvas canvas)
	{
		canvas.drawArc(backgroundRect, 0, 360, false, backgroundPaint);
		// Angles run clockwise from three o'clock, so starting at 135 with a 270 sweep leaves the
		// open quarter at the bottom.
		canvas.drawArc(outerRect, 135, 270, false, outerRingPaint);
		Paint paint = progressPaint;
		
		// 设置最底层灰色进度条
		if(progress < 360)
		{
			// The grey track is skipped once progress reaches 360, because the coloured arc then
			// covers it.
			paint.setAlpha(127);
			paint.setColor(defaultColor);
			canvas.drawArc(progressRect, 135, 270, false, paint);
		}
		
		// 绘制当前进度弧
		if(progress != 0)
		{
			// Maps 0 to 360 onto 0 to 270 degrees; progress 180 gives a 135° sweep.
			float sweep = 270 * progress * 1.0f / 360;
			// The same paint drew the half-transparent track, so alpha and colour are reset before
			// the coloured arc.
			paint.setAlpha(255);
			paint.setColor(processColor);
			canvas.drawArc(progressRect, 135, sweep, false, paint);
		}
	}
	
	/**
	 * 测量控件宽高
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	/**
	 * 设置进度条旋转角度，并开始绘制
	 */
	public void setProgress(int progress)
	{
		this.progress = progress;
		invalidate();
	}

}
