/*
 * Keeps a progress value and draws a green 4-pixel arc over the image.
 */
package com.draribex.tvfit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with a ring drawn over it that fills clockwise with the progress (0..100). */
public class CircularProgressImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules onDraw, so the ring follows each new value.
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by 2 px, half the stroke width, so the stroke stays inside the view.
        oval.set(2, 2, getWidth() - 2, getHeight() - 2);
        // Start angle -90 is the top; progress 25 gives a 90-degree sweep.
        canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
    }
}
