/*
 * Opens a screen for a tapped card of the home screen's sport list. The "more" card opens
 * MoreSportsHistoryActivity. Any other card's tag is an index into activity.sportItems, and that
 * item's pos is used to look up its type and key in the FitDao before startDetailActivity opens
 * the album.
 */
package com.draribex.tvfit.activity;

import android.content.Intent;
import android.view.View;

import com.draribex.tvfit.MyApplication;
import com.draribex.tvfit.R;
import com.draribex.tvfit.model.AlbumItem;
import com.umeng.analytics.MobclickAgent;

class MainItemClickListener implements View.OnClickListener {

    final MainActivity activity;
    MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /** 点击运动项 */
    @Override
    public void onClick(View v){
        if (v.getId() == R.id.sport_count_record_more) {
            Intent intent = new Intent(activity, MoreSportsHistoryActivity.class);
            activity.startActivity(intent);
            MobclickAgent.onEvent(activity, "main_more_sport");
        } else {
            // The tag is the card index that bindSportItems set, 0 to 2.
            int pos = (Integer) v.getTag();
            MobclickAgent.onEvent(activity, "main_sport_record",((AlbumItem) activity.sportItems.get(pos)).name);
            // A layout of "0", with spaces trimmed, opens AlbumDetailsActivity; any other value
            // opens SubscribeAlbumDetailActivity with the same extras.
            if (activity.sportItems.get(pos).layout.trim().equals("0")) {
                activity.startDetailActivity(activity.sportItems.get(pos).pos,
                        (MyApplication.dataManagerOf(activity)).queryField("type",activity.sportItems.get(pos).pos),
                        activity.sportItems.get(pos).name,
                        (MyApplication.dataManagerOf(activity)).queryField("key",activity.sportItems.get(pos).pos),
                        AlbumDetailsActivity.class
                );
            } else {
                activity.startDetailActivity(activity.sportItems.get(pos).pos,
                        MyApplication.dataManagerOf(activity).queryField("type", activity.sportItems.get(pos).pos),
                        activity.sportItems.get(pos).name,
                        (MyApplication.dataManagerOf(activity)).queryField("key",activity.sportItems.get(pos).pos),
                        SubscribeAlbumDetailActivity.class);
            }
        }
    }
}
