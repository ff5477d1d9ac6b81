/*
 * Passes the layout's focus gains and losses to one optional listener, after the normal focus
 * handling.
 */
package com.seldetec.up.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A card that hands its focus changes to a listener (the login card shows its indicator with it). */
public class FocusIndicateFrameLayout extends FrameLayout {
    private FocusChangeListener listener;

    public FocusIndicateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomOnFocusChangeListener(FocusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Runs the base handling first, so the listener sees the updated focus state.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // With no listener set, focus changes are ignored.
        if (listener != null) {
            listener.onFocusChanged(this, gainFocus);
        }
    }

    /**
     * rootView is always this layout itself, not the child that holds focus.
     */
    public interface FocusChangeListener {
        void onFocusChanged(View rootView, boolean focused);
    }
}
