package com.draribex.tvfit.activity;

import android.app.Activity;
import android.content.Context;

import com.draribex.tvfit.adapter.CustomizationGridAdapter;

import java.util.List;

/**
 * Album tiles of one page of search results, as the customised course shows them.
 */
class MoreResultGridAdapter extends CustomizationGridAdapter {
    MoreResultGridAdapter(Activity activity, Context context, List items, int page) {
        super(activity, items, null);
    }
}
