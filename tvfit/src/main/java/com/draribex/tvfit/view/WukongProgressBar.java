/*
 * Draws a round gauge: a filled background disc, a thin white 270-degree outline, a
 * half-transparent track arc and a progress arc along the same path. The constructor reads the
 * sizes from XML attributes and scales them with DensityUtil. initPaints then builds the paints
 * and three rectangles, and onDraw only repaints those shapes for the current progress.
 */
package com.draribex.tvfit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.draribex.tvfit.R;
import com.lanbezo.lc.DensityUtil;

public class WukongProgressBar extends View {
    private Paint backgroundPaint, progressPaint, ringPaint;
    /**
     * progress uses a 0 to 360 scale that is mapped onto the 270-degree arc.
     */
    private int progressColor, trackColor, progress;
    private float ringWidth, backgroundWidth, diameter, gapDistance;
    private RectF progressRect, outerRect, backgroundRect;
    public WukongProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WukongProgressBar);
        this.ringWidth = DensityUtil.scaleDimension(typedArray.getDimension(R.styleable.WukongProgressBar_ring_width, 0));
        this.diameter = DensityUtil.scaleDimension(typedArray.getDimension(R.styleable.WukongProgressBar_progress_radius, 0));
        this.gapDistance = DensityUtil.scaleDimension(typedArray.getDimension(R.styleable.WukongProgressBar_gap_distance, 0));
        this.backgroundWidth = DensityUtil.scaleDimension(typedArray.getDimension(R.styleable.WukongProgressBar_background_width, 0));

        Log.v("robin","mWidth :"+ringWidth+"mDiameter :"+diameter+" mDistance:"+ gapDistance+"mBgwidth :"+backgroundWidth);
        initPaints();
    }

    private void initPaints(){
        this.trackColor = getResources().getColor(R.color.progress_light_focused);
        this.progressColor = getResources().getColor(R.color.colorfff0c0);

        Paint progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        // The track and progress arcs are stroked at half the ring width.
        progressPaint.setStrokeWidth(ringWidth*0.5F);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);//设置圆角
        progressPaint.setColor(this.trackColor);
        this.progressPaint = progressPaint;

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        this.backgroundPaint.setColor(getResources().getColor(R.color.progress_background));

        this.ringPaint = new Paint();
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setStrokeCap(Paint.Cap.ROUND);
        this.ringPaint.setStrokeWidth(2);
        this.ringPaint.setColor(Color.WHITE);

        // The rectangles are nested squares. With a ring width of 10, a background width of 20 and
        // a diameter of 100, the progress square runs from 25 to 125, the outline square is wider
        // by gapDistance on every side, and the background disc spans 5 to 145.
        int halfRing = (int)(ringWidth/2.0F);
        int arcStart = (int)(halfRing + backgroundWidth);
        int arcEnd = (int)(arcStart + diameter);
        this.progressRect = new RectF(arcStart, arcStart, arcEnd, arcEnd);
        this.outerRect = new RectF(arcStart - gapDistance, arcStart - gapDistance, arcEnd + gapDistance, arcEnd + gapDistance);
        this.backgroundRect = new RectF(halfRing, halfRing, arcEnd + backgroundWidth, arcEnd + backgroundWidth);

        this.progress = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A full 360-degree sweep with a fill paint fills the whole disc.
        canvas.drawArc(this.backgroundRect,0.0F,360, false, this.backgroundPaint);
        // The arcs start at 135 degrees and sweep 270, so the gap of the gauge lies at the bottom.
        canvas.drawArc(this.outerRect,135.0F,270.0F, false, this.ringPaint);

        Paint paint = this.progressPaint;
        // The track is drawn at half alpha until progress reaches 360, when the progress arc
        // covers it completely.
        if (this.progress < 360) {
            paint.setColor(this.trackColor);
            paint.setAlpha(127);
            canvas.drawArc(this.progressRect, 135.0F, 270.0F, false, paint);
        }

        if (this.progress != 0) {
             // For example, a progress of 180 gives a sweep of 135 degrees, which is half the
             // gauge.
             float sweep = 270.0F * this.progress / 360.0F;

            paint.setAlpha(255);
            // The paint is shared by the track and the progress arc, so its colour and alpha are
            // set again before each arc is drawn.
            paint.setColor(this.progressColor);
            canvas.drawArc(this.progressRect, 135.0F, sweep, false, paint);
        }
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }
}
