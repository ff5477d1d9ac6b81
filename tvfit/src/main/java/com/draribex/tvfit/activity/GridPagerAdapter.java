/*
 * Feeds PagedGridActivity's ViewPager with one grid page per 12 entries of activity.items, and
 * takes the page count from activity.pageCount. Page views are reused: destroyItem refreshes a
 * removed page's grid and pools the view in recycledViews, and instantiateItem takes from that
 * pool before it inflates a new one. Each page's slice of items goes to activity.fillGridPage and
 * is then bound. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the
 * pager rebuild every page.
 */
package com.draribex.tvfit.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draribex.tvfit.R;
import com.draribex.tvfit.view.WukongGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GridPagerAdapter extends PagerAdapter {
    final PagedGridActivity activity;
    List recycledViews = new ArrayList();
    private Context context;
    private Map pageViews = new HashMap();

    public GridPagerAdapter(PagedGridActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The tag set in instantiateItem holds the page's grid, so the grid is reached here
        // without another lookup.
        WukongGridLayout gridLayout = (WukongGridLayout) view.getTag();
        gridLayout.refreshItems();
        recycledViews.add(view);
        if (pageViews!=null && pageViews.containsKey(position)){
            pageViews.remove(position);
        }
    }

    @Override
    public int getCount() {
        return activity.pageCount;
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (recycledViews.isEmpty()) {
            view = inflater.inflate(R.layout.paged_item, container, false);
        } else {
            view = (View) recycledViews.remove(0);
        }
        pageViews.put(position, view);

        WukongGridLayout gridLayout = view.findViewById(R.id.gridlist_layout);
        ArrayList pageItems = new ArrayList();
        // 12 items per page
        int count = 12;
        // Slice bounds, for example: with 30 items, page 2 starts at 24 and remaining is 6, so
        // count drops from 12 to 6 and items 24 to 29 are copied. A position past the data gives a
        // negative count, so the loop adds nothing.
        int filledPos = position * count;
        int remaining = activity.items.size() - filledPos;
        if (remaining <= count) count = remaining;
        pageItems.clear();
        for (int i = filledPos; i < filledPos + count; i++) {
            pageItems.add(activity.items.get(i));
        }

        activity.fillGridPage(gridLayout, pageItems, position);
        // The grid is kept on the view so destroyItem can refresh it when the page leaves the
        // pager.
        view.setTag(gridLayout);
        gridLayout.bindItems();
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (pageViews != null) {
            Iterator i = pageViews.keySet().iterator();
            while(i.hasNext()) {
                int key = (Integer) i.next();
                // Only entries that are themselves a WukongGridLayout are rebound; all other
                // entries are skipped.
                if (pageViews.get(key) instanceof WukongGridLayout) {
                    ((WukongGridLayout) pageViews.get(key)).bindItems();
                }
            }
        }
    }



}
