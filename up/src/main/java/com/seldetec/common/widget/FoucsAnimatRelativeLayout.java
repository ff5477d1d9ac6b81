/*
 * Keeps one focus listener and one click listener, and puts wrappers on each direct child that
 * call them. The wrappers read the fields when an event fires, so swapping a listener takes effect
 * right away.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Hands the focus changes and clicks of its direct children to one listener each.
 */
public class FoucsAnimatRelativeLayout extends RelativeLayout {
    private ChildFocusListener focusListener;
    private ChildClickListener clickListener;

    public interface ChildFocusListener {
        void onFocusChange(View child, boolean focused);
    }

    public interface ChildClickListener {
        void onClick(View child);
    }

    public FoucsAnimatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildFocusChangeListener(ChildFocusListener listener) {
        focusListener = listener;
        bindChildren();
    }

    public void setChildClickListener(ChildClickListener listener) {
        clickListener = listener;
        bindChildren();
    }

    /**
     * Binds only the children present at call time; children added later get no wrappers until a
     * setter runs again.
     */
    private void bindChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This replaces any focus or click listener set on the child elsewhere.
            child.setOnFocusChangeListener((v, focused) -> {
                if (focusListener != null) focusListener.onFocusChange(v, focused);
            });
            child.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onClick(v);
            });
        }
    }
}
