/*
 * A pager adapter that builds a new grid for every page rather than reusing views. Each page's
 * slice of the list goes to the subclass's fill before the grid is bound.
 */
package com.draribex.tvfit.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.draribex.tvfit.view.WukongGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a list in grids of 12 (4 x 3) for the newer screens; fill binds one page's items.
 */
abstract class GridPages extends PagerAdapter {
    final List items;

    GridPages(List items) {
        this.items = items;
    }

    abstract void fill(WukongGridLayout grid, ArrayList pageItems, int index);

    @Override
    public int getCount() {
        // Rounds up, so 25 items give (25 + 11) / 12 = 3 pages, and an empty list gives 0.
        return (items.size() + 11) / 12;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WukongGridLayout grid = new WukongGridLayout(container.getContext());
        // The end index is clipped, so with 25 items page 2 takes only item 24. The slice is
        // copied into a new list before it is passed to fill.
        fill(grid, new ArrayList(items.subList(position * 12, Math.min(items.size(), position * 12 + 12))), position);
        grid.bindItems();
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((WukongGridLayout) object).refreshItems();
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
