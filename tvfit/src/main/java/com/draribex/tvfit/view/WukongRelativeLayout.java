package com.draribex.tvfit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lanbezo.lc.AutoRelativeLayout;
import com.lanbezo.lc.DensityUtil;

public class WukongRelativeLayout extends AutoRelativeLayout {
    private boolean focused = false;
    Paint borderPaint = new Paint();

    public WukongRelativeLayout(Context context) {
        super(context);
    }

    public WukongRelativeLayout(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
        // The padding equals the border width so children stay inside the focus border.
        int padding = DensityUtil.scalePixels(2);
        setPadding(padding, padding, padding, padding);
        // Focusable so it can take D-pad focus itself.
        setFocusable(true);
        setClickable(true);
        // A ViewGroup skips onDraw unless this is cleared, and the border would never appear.
        setWillNotDraw(false);
    }

    public WukongRelativeLayout(Context context,
                                AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int padding = DensityUtil.scalePixels(2);
        setPadding(padding, padding, padding, padding);
        setFocusable(true);
        setClickable(true);
        setWillNotDraw(false);
    }


    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // onDraw runs before the children are drawn; the padding keeps them off the border.
        if (this.focused){
            this.borderPaint.setColor(Color.WHITE);
            this.borderPaint.setStrokeWidth(DensityUtil.scalePixels(2));
            this.borderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), this.borderPaint);
        }
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect){
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus){
            this.focused = true;
        }
        else
            this.focused = false;

    }
}
