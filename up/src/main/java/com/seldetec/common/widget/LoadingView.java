package com.seldetec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Covers the screen while the first data loads: a background with a loading picture in the middle.
 */
public class LoadingView extends FrameLayout {
    private final ImageView image;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public void setResources(int background, int loadingImage) {
        setBackgroundResource(background);
        image.setImageResource(loadingImage);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
