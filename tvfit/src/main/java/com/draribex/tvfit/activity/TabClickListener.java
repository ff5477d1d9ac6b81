package com.draribex.tvfit.activity;

import android.view.View;

import com.draribex.tvfit.R;

/**
 * Click on an album tile of category 0 on the first page: the tile's tag is the album index, and
 * the album opens as a tile of that category does on its own page.
 */
class TabClickListener implements View.OnClickListener {
    final MainActivity activity;

    TabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.setTag(R.id.item_position, view.getTag());
        view.setTag(R.id.tag_position, 0);
        activity.cardClickListener.onClick(view);
    }
}
