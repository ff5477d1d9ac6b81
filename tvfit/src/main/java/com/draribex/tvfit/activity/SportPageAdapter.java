/*
 * Item adapter for one category page of the home screen, sized by that category's items in
 * activity.homeData. getView inflates a right_item view only when no view is passed in for reuse.
 * bindView fills the view through activity.bindAlbumView and tags it with item and category
 * indexes for activity.cardClickListener. recycleView clears the cover.
 */
package com.draribex.tvfit.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draribex.tvfit.R;
import com.draribex.tvfit.model.AlbumInfo;
import com.draribex.tvfit.view.RightWukongImageView;
import com.draribex.tvfit.widget.ItemAdapter;

public class SportPageAdapter extends ItemAdapter {
    final MainActivity activity;
    private int categoryIndex;

    public SportPageAdapter(MainActivity activity, int index) {
        this.activity = activity;
        this.categoryIndex = index;
    }

    @Override
    public int getCount() {
        return activity.homeData.categories.get(categoryIndex).items.size();
    }

    @Override
    public View getView(int position, ViewGroup group, View view) {
        View returnValue;
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        if (view == null) {
            returnValue = layoutInflater.inflate(R.layout.right_item, group, false);
        } else {
            returnValue = view;
        }
        return returnValue;
    }

    @Override
    public void bindView(int position, View view) {
        // Views that are not a RightWukongImageView are left unbound.
        if (view instanceof RightWukongImageView) {
            RightWukongImageView tabImageView = (RightWukongImageView) view;
            int count = activity.homeData.categories.get(categoryIndex).items.size();
            // In a category of more than 14 items, the last tile gets the tab_more string instead
            // of an image path. With 15 items, position 14 shows it; a category of exactly 14
            // shows all 14 as pictures.
            if (count > 14 && position == count - 1) {
                activity.bindAlbumView(tabImageView, categoryIndex, position, activity.getString(R.string.tab_more));
            } else {
                activity.bindAlbumView(tabImageView, categoryIndex, position, activity.homeData.getSmallPicPath(categoryIndex, position));
            }
            // Both indexes stay on the view, because one shared listener serves every tile.
            tabImageView.setTag(R.id.item_position, position);
            tabImageView.setTag(R.id.tag_position, categoryIndex);
            tabImageView.setOnClickListener(activity.cardClickListener);
        }
    }

    @Override
    public void recycleView(int position, View view) {
        if (view instanceof RightWukongImageView) {
            RightWukongImageView imageView = (RightWukongImageView) view;
            imageView.clearCover();
        }
    }


}
