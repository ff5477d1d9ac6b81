package com.seldetec.up.view;

import android.app.Activity;
import android.view.View;

/** Another name of {@link com.seldetec.up.adapter.BaseViewHolder}. */
public class BaseViewHolder extends com.seldetec.up.adapter.BaseViewHolder {
    public BaseViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }
}
