package com.seldetec.up.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row or card of the home lists. {@link #data} is the item bound to it; {@link #adapter} the
 * adapter of the list the row holds, if any. The setters return the holder so calls chain.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView.Adapter adapter;
    public Object data;
    protected final Activity activity;

    public BaseViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
    }

    public View getItemView() {
        return itemView;
    }

    public View getView(int id) {
        return itemView.getId() == id ? itemView : itemView.findViewById(id);
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public BaseViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    /** Tags the view with the item, which its click reads. */
    public BaseViewHolder bind(int id, Object item) {
        getView(id).setTag(item);
        return this;
    }

    public BaseViewHolder setAdapter(int id, RecyclerView.Adapter adapter) {
        ((RecyclerView) getView(id)).setAdapter(adapter);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }
}
