/*
 * Padding is scaled once, in the attribute constructors, while generateLayoutParams scales the
 * params built from each child's XML attributes before that child receives them.
 */
package com.draribex.tvfit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanbezo.lc.DensityUtil;

/**
 * LinearLayout whose padding and children's sizes from XML (design pixels) are scaled to the screen.
 */
public class AutoLinearLayout extends LinearLayout {
    /**
     * Built without attributes, so this layout's own padding is left unscaled.
     */
    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DensityUtil.scaleViewPadding(this);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = super.generateLayoutParams(attrs);
        DensityUtil.scaleLayoutParams(params);
        return params;
    }
}
