/*
 * Declares what a grid asks of its adapter: the item count, creating or reusing a view, binding an
 * index to it, and releasing it.
 */
package com.draribex.tvfit.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.draribex.tvfit.widget.ItemAdapter;

public abstract class BaseGridAdapter extends ItemAdapter {
    public abstract int getCount();

    public abstract View getView(int index, ViewGroup parent, View view);

    public abstract void bindView(int index, View view);

    public abstract void recycleView(int index, View view);
}
