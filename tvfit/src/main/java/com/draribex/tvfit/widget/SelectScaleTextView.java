/*
 * A text view that draws its text 1.3 times larger while selected and restores the base size when
 * deselected. It does this by setting the paint's text size directly and invalidating, with no new
 * layout pass. When the width is not fixed exactly, it also widens itself by 26 density-scaled
 * pixels.
 */
package com.draribex.tvfit.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanbezo.lc.AutoTextView;
import com.lanbezo.lc.DensityUtil;

public class SelectScaleTextView extends AutoTextView {

    /**
     * The size value last passed to setTextSize(int, float), stored without unit conversion, and 0
     * until that call. After setTextSize(unit, 20), selecting sets the paint to 26.
     */
    private float baseTextSize;

    public SelectScaleTextView(Context context) {
        this(context, null);
    }

    public SelectScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void applySelectedTextSize() {
        getPaint().setTextSize(baseTextSize * 1.3f);
        invalidate();
    }

    private void applyDefaultTextSize() {
        getPaint().setTextSize(baseTextSize);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = getMeasuredWidth();
        // Width grows only when the parent did not set it exactly.
        if (mode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(width + DensityUtil.scale(26), getMeasuredHeight());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        boolean wasSelected = isSelected();
        super.setSelected(selected);
        // Sizes change only on a real transition between selected and unselected.
        if(wasSelected != selected) {
            if(selected) {
                applySelectedTextSize();
            } else {
                applyDefaultTextSize();
            }
        }
    }


    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        baseTextSize = size;
    }
}
