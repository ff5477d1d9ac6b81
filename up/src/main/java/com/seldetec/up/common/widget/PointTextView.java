/*
 * Animates a caption by cycling it through four forms every 200 ms: the plain base text, then the
 * base text formatted into each of three string resources in turn. startAnimation resets the cycle
 * and posts the runnable on this view. stopAnimation removes the runnable and sets a flag, so a
 * step that is already running does not post itself again.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.seldetec.common.widget.WkTextView;
import com.seldetec.up.R;

/**
 * 下载动画
 */
public class PointTextView extends WkTextView {
    private int dotCount = 3;
    private String baseText;
    private boolean stopped = false;

    /**
     * Steps dotCount through 3, 0, 1, 2, 3 and so on. Since startAnimation shows the third form
     * first, the first tick shows the plain base text.
     */
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            if (dotCount < 3) {
                dotCount++;
            } else {
                dotCount = 0;
            }
            switch (dotCount) {
                case 0:
                    setText(baseText);
                    break;
                case 1:
                    setText(getResources().getString(R.string.point_downloading_1, baseText));
                    break;
                case 2:
                    setText(getResources().getString(R.string.point_downloading_2, baseText));
                    break;
                case 3:
                    setText(getResources().getString(R.string.point_downloading_3, baseText));
                    break;
            }
            postDelayed(animator, 200);
        }
    };

    public PointTextView(Context context) {
        this(context, null);
    }

    public PointTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseText = getResources().getString(R.string.point_downloading);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Empty or null input is ignored and any running animation continues unchanged. Pending
     * callbacks are removed before posting, so repeated calls keep a single chain.
     */
    public void startAnimation(String baseText) {
        if (!TextUtils.isEmpty(baseText)) {
            this.baseText = baseText;
            setText(getResources().getString(R.string.point_downloading_3, baseText));
            this.dotCount = 3;
            stopped = false;
            removeCallbacks(animator);
            postDelayed(animator, 200);
        }
    }

    public void stopAnimation() {
        stopped = true;
        removeCallbacks(animator);
    }
}
