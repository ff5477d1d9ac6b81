package com.draribex.tvfit.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * 用于间接获取被显示的view(convertView)
 */
public interface ViewProvider {
    /**
     * @param viewId  要绑定到的viewId
     * @param root    绑定目的布局
     * @return 创建的view
     */
    View createView(int viewId, ViewGroup root);
}
