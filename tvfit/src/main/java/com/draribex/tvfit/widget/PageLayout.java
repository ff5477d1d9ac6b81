package com.draribex.tvfit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Home page layout: a child whose layout height is match_parent (the history card, the sport
 * list) spans the three rows of a column; every other tile takes one cell.
 */
public class PageLayout extends BasePageLayout {
    public PageLayout(Context context) {
        super(context);
    }

    public PageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getItemColumns(int index) {
        return 1;
    }

    @Override
    public int getItemRows(int index) {
        View child = getChildAt(index);
        return child != null && child.getLayoutParams() != null
                && child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT ? 3 : 1;
    }
}
