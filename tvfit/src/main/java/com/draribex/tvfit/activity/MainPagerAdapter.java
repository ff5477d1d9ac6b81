/*
 * Supplies the home screen's ViewPager with one page per entry in activity.homeData.categories,
 * and gives each a tab title view through createView. Page 0 is a front list backed by
 * MainListAdapter, which is kept here for focus requests. Every other position gets a category
 * list backed by SportPageAdapter for that index. Built pages stay cached in views by position and
 * are reused when the pager asks for them again. pageViews tracks only the pages currently
 * attached, so notifyDataSetChanged can rebind their items.
 */
package com.draribex.tvfit.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.model.AlbumInfo;
import com.draribex.tvfit.widget.BasePageLayout;
import com.draribex.tvfit.widget.ViewProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainPagerAdapter extends PagerAdapter implements ViewProvider {
    final MainActivity activity;
    private Context context;
    private ArrayList views = new ArrayList();
    private Map pageViews = new HashMap();

    private MainListAdapter listAdapter;
    private boolean suppressFocus = false; // Do not request for focus

    public MainPagerAdapter(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        TextView tabTextView = (TextView) layoutInflater.inflate(R.layout.pager_title, parent, false);
        tabTextView.setText(getPageTitle(position));
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setSingleLine();
        return tabTextView;
    }

    public View createPage(ViewGroup parent, int position) {
        Log.v("MainViewPagerAdapter", "generate item #" + position);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View pageView;
        BasePageLayout itemListView;
        // Only position 0 sets listAdapter, so focus requests do nothing until the front page has
        // been built.
        if (position == 0) {
            pageView = layoutInflater.inflate(R.layout.activity_front_list, parent, false);
            itemListView = pageView.findViewById(R.id.subscribe_list);
            listAdapter = new MainListAdapter(activity);
            itemListView.setAdapter(listAdapter);
            // The tag carries the list layout, so instantiateItem and destroyItem can reach it
            // from the page root.
            pageView.setTag(itemListView);
        } else {
            pageView = layoutInflater.inflate(R.layout.activity_category_list, parent, false);
            itemListView = pageView.findViewById(R.id.subscribe_list);
            itemListView.setAdapter(new SportPageAdapter(activity, position));
            pageView.setTag(itemListView);
        }
        pageViews.put(position, itemListView);
        return pageView;
    }

    /** Shows the first page with focus on its first tile. */
    public void selectDefaultPage() {
        activity.viewPager.setCurrentItem(0);
        requestListFocus();
    }

    /**
     * Does nothing while suppressFocus is set, or before page 0 has created listAdapter.
     */
    public void requestListFocus() {
        if (!suppressFocus && listAdapter != null) {
            listAdapter.focusFirstItem();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.v("MainViewPagerAdapter", "destroyItem #" + position);
        View view = (View) object;
        BasePageLayout itemListView = (BasePageLayout) view.getTag();
        if (pageViews != null && pageViews.containsKey(position)) {
            pageViews.remove(position);
        }
        // Only the items are unbound here. The page stays in views, so instantiateItem can attach
        // the same view again later.
        itemListView.unbindItems();
        container.removeView(view);
    }

    @Override
    public int getCount() {
        // The page count follows the categories list, so homeData must be loaded before the pager
        // first asks for it.
        return activity.homeData.categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.homeData.categories.get(position).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.v("MainViewPagerAdapter", "instantiate item #" + position);
        View view = null;
        // views is indexed by position and may hold nulls for positions not built yet. A cached
        // page is reused instead of being inflated again.
        if (views.size() > position) {
            view = (View) views.get(position);
        }

        if (view == null) {
            view = createPage(container, position);
        }

        // Pads with nulls so that set has an index to write to. For example, a first request for
        // position 3 on an empty list adds four nulls, then sets index 3.
        while (views.size() <= position) {
            views.add(null);
        }

        views.set(position, view);

        BasePageLayout itemListView = (BasePageLayout) view.getTag();
        // A page built before comes back into pageViews, so later refreshes bind it again.
        pageViews.put(position, itemListView);
        itemListView.bindItems();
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
            while (i.hasNext()) {
                // Each attached page's list is bound again so its items show the current data.
                int key = (Integer) i.next();
                ((BasePageLayout) pageViews.get(key)).bindItems();
            }
        }
    }
}
