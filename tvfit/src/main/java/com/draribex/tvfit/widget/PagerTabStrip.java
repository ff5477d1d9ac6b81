package com.draribex.tvfit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of page tabs over a ViewPager. Each tab is a direct child made by the pager adapter's
 * ViewProvider; clicking a tab selects its page, and a line under the current tab follows the
 * pager's scrolling.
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
        pager.setOnPageChangeListener(new TabStripPageListener(this));
        refreshTabs();
    }

    /** Makes one tab per page of the pager's adapter again. */
    public void refreshTabs() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View tab = ((ViewProvider) adapter).createView(i, this);
            final int page = i;
            tab.setFocusable(true);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            addView(tab);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(currentPosition);
        if (tab == null || indicatorHeight <= 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(currentPosition + 1);
        if (next != null && currentPositionOffset > 0f) {
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
