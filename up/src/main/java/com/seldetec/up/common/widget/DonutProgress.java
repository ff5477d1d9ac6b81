/*
 * Draws a ring inside a square the size of the smaller side, with a faint full circle behind a
 * green arc. The text is centred in the ring. Each setter redraws.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.seldetec.up.R;

/** A ring filled by progress / max, clockwise from the top, with a text in its middle. */
public class DonutProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * At 0 or below, onDraw draws no arc.
     */
    private int max = 100;
    private float progress;
    private String text = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke scales with the view; for a size of 120 it is 10.
        float stroke = size / 12;
        ringPaint.setStrokeWidth(stroke);
        // Insets by half the stroke so the ring fits; with a size of 120 the bounds run from 5 to
        // 115.
        bounds.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        ringPaint.setColor(getResources().getColor(R.color.white30));
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(getResources().getColor(R.color.progress_green));
        // Starts at -90 degrees (the top) and sweeps clockwise; progress 25 of 100 gives 90
        // degrees.
        canvas.drawArc(bounds, -90, max > 0 ? 360f * progress / max : 0, false, ringPaint);
        textPaint.setTextSize(size / 3);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the text vertically.
        canvas.drawText(text, size / 2, size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
