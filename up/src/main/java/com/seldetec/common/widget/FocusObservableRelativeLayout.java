/*
 * Forwards the layout's own focus gains and losses to one optional observer, after the normal
 * focus handling.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A card that tells its observer when it gains or loses focus. */
public class FocusObservableRelativeLayout extends RelativeLayout {
    private FocusObserver observer;

    public FocusObservableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusObserver(FocusObserver observer) {
        this.observer = observer;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Runs the base focus handling first, so the observer sees the updated state.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // With no observer set, focus changes go unreported.
        if (observer != null) {
            observer.onFocusChanged(this, gainFocus);
        }
    }

    public interface FocusObserver {
        void onFocusChanged(android.view.View view, boolean focused);
    }
}
