/*
 * Abstract item source: subclasses report how many items exist, create a view for an index, then
 * bind data into that view or recycle it.
 */
package com.draribex.tvfit.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class ItemAdapter {
    public abstract int getCount();//总共有多少项.
    public abstract View getView(int index,ViewGroup parent,View convertView);//生成view
    public abstract void bindView(int index,View convertView);//绑定数据
    public abstract void recycleView(int index,View convertView);//回收数据.
}
