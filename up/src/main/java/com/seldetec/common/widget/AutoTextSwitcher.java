/*
 * Cycles through a list of texts. setTexts shows the first at once and schedules a self-reposting
 * runnable that advances every PERIOD.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextSwitcher that shows its texts in turn, one every 3 seconds, while it is attached.
 */
public class AutoTextSwitcher extends TextSwitcher {
    private static final long PERIOD = 3000;
    private final List<String> texts = new ArrayList<>();
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!texts.isEmpty()) {
                // Wraps around; with 3 texts, index 2 becomes 0.
                index = (index + 1) % texts.size();
                setText(texts.get(index));
                postDelayed(this, PERIOD);
            }
        }
    };

    public AutoTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(List<String> list) {
        texts.clear();
        texts.addAll(list);
        index = 0;
        // Clears any pending step so a second setTexts call never runs two chains at once.
        removeCallbacks(next);
        if (!texts.isEmpty()) {
            // setCurrentText shows the first text without the switch animation.
            setCurrentText(texts.get(0));
            postDelayed(next, PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle; it starts again only through another setTexts call.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
