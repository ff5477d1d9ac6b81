/*
 * On a successful home-data response, hides the loading layout, parses the data into the activity,
 * refreshes the pager adapter and tab strip, then selects a page.
 */
package com.draribex.tvfit.activity;

import android.view.View;

import com.draribex.tvfit.download.JsonParser;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

class MainDataCallback extends JsonCallback {

    final MainActivity activity;

    MainDataCallback(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onFailure(int i, String s) {
        // Failed to fetch data.
    }

    @Override
    public void onSuccess(int i, JSONObject jsonobject, boolean flag) {
        activity.loadingLayout.setVisibility(View.GONE);

        activity.homeData = JsonParser.parseHomeData(jsonobject);
        activity.pagerAdapter.notifyDataSetChanged();
        activity.pagerTabStrip.refreshTabs();
        // The adapter is notified first so getCount reflects the new data; a destPage of zero or
        // out of range falls back to the adapter's default page.
        if(activity.destPage>0 && activity.destPage < activity.pagerAdapter.getCount()){
            activity.viewPager.setCurrentItem(activity.destPage);
        }else {
            activity.pagerAdapter.selectDefaultPage();
        }

    }
}
