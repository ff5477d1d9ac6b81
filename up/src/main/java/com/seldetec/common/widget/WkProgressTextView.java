/*
 * Draws a translucent bar under the text, as wide as the stored fraction of the view.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A button text that fills from the left with the progress of a download (0..1).
 */
public class WkProgressTextView extends TextView {
    private final Paint paint = new Paint();
    private float progress;

    public WkProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB: alpha 0x66 over an orange, so the text stays readable through the bar.
        paint.setColor(0x66FF8C1A);
    }

    public void setProgress(float progress) {
        // Clamps to 0..1; for example, 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void reset() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before the text so the text sits on top; width 200 at progress 0.25 fills 50 px.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        super.onDraw(canvas);
    }
}
