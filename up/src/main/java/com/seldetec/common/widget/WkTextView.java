package com.seldetec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanbezo.lc.DensityUtil;

/** A TextView whose text size is given in design pixels and scaled to the screen. */
public class WkTextView extends TextView {
    public WkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoTextSize(int designPixels) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scale(designPixels));
    }
}
