/*
 * setViewPager must run before any key or focus event, because onKeyDown and markSelected read
 * viewPager without a null check. onDraw places the indicator from currentPosition and
 * currentPositionOffset, which are package-visible so code outside the class can write them.
 */
package com.draribex.tvfit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of page tabs over a ViewPager. Each tab is a direct child made by the pager adapter's
 * ViewProvider. The strip takes the focus as a whole: while it has it, left and right select the
 * neighbouring page and the current tab shows as selected. A line under the current tab follows
 * the pager's scrolling.
 */
public class PagerTabStrip extends LinearLayout {
    int currentPosition;
    float currentPositionOffset;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener delegatePageListener;
    private int indicatorHeight;
    private final Paint indicatorPaint = new Paint();

    public PagerTabStrip(Context context) {
        this(context, null);
    }

    public PagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        setFocusable(true);
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // This replaces whatever single page-change listener the pager had before.
        pager.setOnPageChangeListener(new TabStripPageListener(this));
        refreshTabs();
    }

    /** Makes one tab per page of the pager's adapter again. */
    public void refreshTabs() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A null adapter yields no tabs. Otherwise the adapter must also implement ViewProvider,
        // or the cast below throws ClassCastException.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View tab = ((ViewProvider) adapter).createView(i, this);
            // Each click listener captures its own page index.
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            addView(tab);
        }
        // Every refresh registers one more TabStripLayoutListener on the view tree.
        getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int page = viewPager.getCurrentItem();
        // Left on the first tab and right on the last fall through to super, so focus can move out
        // of the strip. The right bound uses the tab count, not the adapter count.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && page > 0) {
            viewPager.setCurrentItem(page - 1);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && page < getChildCount() - 1) {
            viewPager.setCurrentItem(page + 1);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Refreshes selection for the new current page.
        markSelected(true);
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        markSelected(gainFocus);
    }

    private void markSelected(boolean focused) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the current tab is selected, and only while the strip is focused. Losing focus
            // deselects every tab.
            getChildAt(i).setSelected(focused && i == viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(currentPosition);
        // Nothing is drawn before tabs exist or while the height is still its default of 0.
        if (tab == null || indicatorHeight <= 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(currentPosition + 1);
        if (next != null && currentPositionOffset > 0f) {
            // For example, a tab at 0..100, the next at 100..220 and an offset of 0.25 give left
            // 25 and right 130.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
