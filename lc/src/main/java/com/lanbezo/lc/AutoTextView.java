/*
 * Scales the XML text size once when the view is built, using DensityUtil's screen factor.
 */
package com.lanbezo.lc;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** TextView whose text size from XML (design pixels) is scaled to the screen. */
public class AutoTextView extends TextView {
    public AutoTextView(Context context) {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getTextSize() is already in pixels, so a 40px size with a factor of 0.5 becomes 20px.
        setAutoTextSize(getTextSize());
    }

    public void setAutoTextSize(float size) {
        // The size is set in raw pixels so the system's display density is not applied on top of
        // the factor.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.scaleDimension(size));
    }
}
