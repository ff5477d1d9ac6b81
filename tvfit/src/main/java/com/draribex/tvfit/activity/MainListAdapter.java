/*
 * Supplies the rows of the home screen's first page from homeData's first category: row 0 is the
 * history card, row 1 the sport list and each later row an album cover. getView builds or reuses a
 * row and wires its listeners, bindView loads a cover and recycleView clears it. Rows 0 and 1
 * store their views in MainActivity fields, so the activity's onResume can refresh them later.
 */
package com.draribex.tvfit.activity;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.model.AlbumInfo;
import com.draribex.tvfit.view.RightWukongImageView;
import com.draribex.tvfit.widget.BasePageLayout;
import com.draribex.tvfit.widget.ItemAdapter;
import com.umeng.analytics.MobclickAgent;

public class MainListAdapter extends ItemAdapter {
    final MainActivity activity;
    private View focusedView;

    public MainListAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Two fixed rows come before the albums, so six items give eight rows.
        return activity.homeData.categories.get(0).items.size() + 2;
    }

    @Override
    public View getView(int position, ViewGroup group, View view) {
        View returnValue;
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // A reused view is cast to this row's type, so the caller must pass back a view made for
        // the same position.
        if (position == 1) {
            LinearLayout sportRecordList;
            if (view == null) {
                sportRecordList = (LinearLayout) layoutInflater.inflate(R.layout.activity_sport_list,
                        group, false);
                returnValue = sportRecordList;
            } else {
                sportRecordList = (LinearLayout) view;
                returnValue = view;
            }
            activity.sportsLayout = sportRecordList;
            activity.bindSportItems(sportRecordList);

            for (int i = 0; i < sportRecordList.getChildCount(); i++) {
                View childView = sportRecordList.getChildAt(i);
                // The page's focus listener is attached only when the parent is a BasePageLayout.
                if (group instanceof BasePageLayout) {
                    childView.setOnFocusChangeListener(((BasePageLayout) group).focusListener);
                }
            }
        } else if (position == 0) {
            RelativeLayout layout;
            if (view == null) {
                layout = (RelativeLayout) layoutInflater.inflate(R.layout.item_history, group, false);
            } else {
                layout = (RelativeLayout) view;
            }
            returnValue = layout;
            // The day count is read from prefs on each build, and is 0 when unset.
            String dayCount = String.valueOf(activity.prefs.getInt("dayCount", 0));
            activity.dayCountView = layout.findViewById(R.id.day_count_view);
            activity.historyView = layout.findViewById(R.id.history_view);
            activity.dayCountView.setText(Html.fromHtml(activity.getString(R.string.train_times_count,dayCount)));

            activity.showHistoryRecord(dayCount,activity.historyView);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(activity, PunchCardActivity.class));
                    MobclickAgent.onEvent(activity, "enter_history_from_home");
                }
            });
        } else {
            // Cover rows map to items by subtracting the two fixed rows, so row 5 shows item 3.
            int lastSportPosition = position - 2;
            RightWukongImageView sportImageView;
            if (view == null) {
                sportImageView = (RightWukongImageView) layoutInflater.inflate(R.layout.right_item, group, false);
            } else {
                sportImageView = (RightWukongImageView) view;
            }
            returnValue = sportImageView;

            sportImageView.setTag(Integer.valueOf(lastSportPosition));
            sportImageView.setOnClickListener(activity.tabClickListener);
            // Row 2, the first cover, is remembered for focusFirstItem; until it is built that
            // call does nothing.
            if (position == 2) {
                focusedView = returnValue;
            }
        }
        return returnValue;
    }

    @Override
    public void bindView(int position, View view) {
        if (view instanceof RightWukongImageView) {
            int index = position - 2;
            RightWukongImageView sportImageView = (RightWukongImageView) view;
            // Covers are always bound from category 0, matching getCount.
            activity.bindAlbumView(sportImageView, 0, index, activity.homeData.getSmallPicPath(0, index));
        }
    }

    public void focusFirstItem() {
        if (focusedView != null) {
            focusedView.requestFocus();
        }
    }

    @Override
    public void recycleView(int position, View view) {
        if (view instanceof RightWukongImageView) {
            RightWukongImageView imageView = (RightWukongImageView) view;
            // Clears the cover that bindView loaded when the row is recycled.
            imageView.clearCover();
        }
    }
}
