/*
 * Handles clicks on home-screen items, which carry their item index and category index as view
 * tags. In a category with more than fourteen items the last item opens the full category list;
 * any other item opens a detail screen chosen by the item's layout value and then calls playVideo
 * for it.
 */
package com.draribex.tvfit.activity;

import android.content.Intent;
import android.view.View;

import com.draribex.tvfit.R;
import com.umeng.analytics.MobclickAgent;

class MainTagClickListener implements View.OnClickListener {

    final MainActivity activity;

    MainTagClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both tags must be set as Integer on the clicked view; a missing tag makes the unboxing
        // throw.
        int whichChild = (Integer) view.getTag(R.id.item_position);
        int whichTag = (Integer) view.getTag(R.id.tag_position);
        int itemPageCount = activity.homeData.categories.get(whichTag).items.size();
        // With 15 items, index 14 opens the list screen while indices 0 to 13 open details; with
        // 14 or fewer items no item does.
        if (itemPageCount > 14 && (whichChild == (itemPageCount - 1))) {
            MobclickAgent.onEvent(activity, "other_more_sport");
            Intent intent = new Intent(activity, MoreSportsActivity.class);
            intent.putExtra("type", activity.homeData.categories.get(whichTag).type);
            intent.putExtra("key", activity.homeData.categories.get(whichTag).key);
            intent.putExtra("name", activity.homeData.categories.get(whichTag).title);
            activity.startActivity(intent);
        } else {
            if (activity.homeData.categories.get(whichTag).items.get(whichChild).layout.trim().equals("0")) {
                activity.startDetailActivity(activity.homeData.categories.get(whichTag).items.get(whichChild).pos,
                        activity.homeData.categories.get(whichTag).type,
                        activity.homeData.categories.get(whichTag).items.get(whichChild).name, activity.homeData.categories.get(whichTag).key, AlbumDetailsActivity.class);
                activity.playVideo(whichChild, whichTag);
            } else {
                activity.startDetailActivity(activity.homeData.categories.get(whichTag).items.get(whichChild).pos,
                        activity.homeData.categories.get(whichTag).type,
                        activity.homeData.categories.get(whichTag).items.get(whichChild).name, activity.homeData.categories.get(whichTag).key, SubscribeAlbumDetailActivity.class);
                activity.playVideo(whichChild, whichTag);
            }
        }
    }
}
