/*
 * Scales the XML padding of this layout once when it is built, and each child's XML width, height
 * and margins as its layout params are made, by DensityUtil's screen factor.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** RelativeLayout whose children's sizes from XML (design pixels) are scaled to the screen. */
public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DensityUtil.scaleViewPadding(this);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = super.generateLayoutParams(attrs);
        // Values of zero or less pass through unchanged, so match_parent and wrap_content keep
        // their meaning; 300 with a factor of 0.5 becomes 150.
        DensityUtil.scaleLayoutParams(params);
        return params;
    }
}
