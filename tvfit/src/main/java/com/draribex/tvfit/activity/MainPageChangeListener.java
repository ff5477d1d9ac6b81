package com.draribex.tvfit.activity;

import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is used directly as an index into homeData.categories. Tabs must line up
        // one-to-one with pager pages.
        MobclickAgent.onEvent(activity, "tab_selected",
                activity.homeData.categories.get(position).title);
    }
}
