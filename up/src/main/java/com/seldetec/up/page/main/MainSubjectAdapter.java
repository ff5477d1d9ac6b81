/*
 * Adapter for the home page subject row, with two view types: items whose type is "more" use
 * layout type 1, and all others use type 0. setItems replaces the list and redraws every item.
 * Each bound item view carries its Subject both as the view tag and as holder.data. All item views
 * share one click listener, which can read the Subject from the tag. The activity is held weakly,
 * so image transformations may receive null once it has been collected.
 */
package com.seldetec.up.page.main;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.seldetec.up.R;
import com.seldetec.up.adapter.BaseViewHolder;
import com.seldetec.up.common.model.Subject;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainSubjectAdapter extends RecyclerView.Adapter {

    /**
     * A weak reference keeps the adapter from holding the activity alive, and getActivity returns
     * null after the activity is collected.
     */
    private WeakReference<Activity> activityRef;
    private LayoutInflater inflater;
    private List<Subject> items;
    private MainItemClickListener clickListener;

    public MainSubjectAdapter(Activity activity, LayoutInflater inflater) {
        this.activityRef = new WeakReference<>(activity);
        this.inflater = inflater;
    }

    /**
     * The list is stored, not copied, and notifyDataSetChanged rebinds every row.
     */
    public void setItems(List<Subject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 绑定数据到item视图
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Returns null for a viewType other than 0 or 1. getItemViewType only produces those two
     * values.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        Activity activity = getActivity();
        switch (viewType) {
            case 0:
                // Inflated against the parent, so the layout params of the item's root apply.
                View subjectItem = inflater.inflate(R.layout.layout_main_subject_item, parent, false);
                holder = new BaseViewHolder(activity, subjectItem);
                break;
            case 1:
                View moreItem = inflater.inflate(R.layout.layout_main_subject_more_item, parent, false);
                holder = new BaseViewHolder(activity, moreItem);
                break;
        }
        return holder;
    }

    public void bindItem(BaseViewHolder holder, int position){
        int type = getItemViewType(position);
        // items must be non-null here. getItemCount reports 0 for a null list, so RecyclerView
        // never binds in that case.
        Subject item = items.get(position);
        switch (type){
            case 0: {
                holder.data = item;
                ImageView imageView = (ImageView) holder.getView(R.id.main_subject_item_image);
                // The same default drawable covers loading, errors, and a null URL, so a subject
                // without an image still shows a card. Corners are rounded with radius 3 and
                // margin 0.
                Glide.with(imageView.getContext())
                        .load(item.image)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.subject_item_default)
                        .error(R.drawable.subject_item_default)
                        .fallback(R.drawable.subject_item_default)
                        .bitmapTransform(new RoundedCornersTransformation(getActivity(), 3, 0))
                        .into(imageView);
                holder.getItemView().setTag(item);
                // The listener is applied at bind time, so calling setClickListener affects only
                // items bound afterwards.
                holder.getItemView().setOnClickListener(clickListener);
                break;
            }
            case 1: {
                holder.data = item;
                holder.getItemView().setTag(item);
                holder.getItemView().setOnClickListener(clickListener);
                break;
            }
        }
    }

    @Override public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Subject item = items.get(position);
        // Type "more" maps to 1 and anything else, including null, maps to 0. The position must be
        // within the current list.
        return "more".equals(item.type) ? 1 : 0;
    }

    private Activity getActivity() {
        return activityRef != null && activityRef.get() != null ? activityRef.get() : null;
    }

    public void setClickListener(MainItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
