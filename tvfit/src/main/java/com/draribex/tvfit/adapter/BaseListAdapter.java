package com.draribex.tvfit.adapter;

import android.view.View;

/**
 * Grid adapter whose subclasses release a view in unbindView; the layouts call recycleView.
 */
public abstract class BaseListAdapter extends BaseGridAdapter {
    public abstract void unbindView(int index, View view);

    @Override
    public void recycleView(int index, View view) {
        unbindView(index, view);
    }
}
