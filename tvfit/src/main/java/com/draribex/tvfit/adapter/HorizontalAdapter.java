/*
 * Shows the public items list of VideoInfo as tiles in a horizontal list. Screens fill items
 * directly and then rebind the list. Views are reused or inflated, bound with a name and cover,
 * and have their cover load cancelled when recycled.
 */
package com.draribex.tvfit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.model.VideoInfo;
import com.draribex.tvfit.widget.ItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Video tiles (cover and name) of a horizontal recommendation list; the screen fills items.
 */
public class HorizontalAdapter extends ItemAdapter {
    final Activity activity;
    /**
     * Final and public: callers clear and refill this same list, because the field itself can
     * never be replaced.
     */
    public final ArrayList<VideoInfo> items = new ArrayList<VideoInfo>();

    public HorizontalAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int index, ViewGroup parent, View convertView) {
        return convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_result, parent, false);
    }

    @Override
    public void bindView(int index, View view) {
        ((TextView) view.findViewById(R.id.result_name)).setText(items.get(index).name);
        // A new display options object is built on each bind, with image_placeholder shown until
        // the cover arrives.
        ImageLoader.getInstance().displayImage(items.get(index).pic, (ImageView) view.findViewById(R.id.result_image),
                ImageUtils.createDisplayOptions(R.drawable.image_placeholder));
    }

    @Override
    public void recycleView(int index, View view) {
        // Stops a pending cover load from being applied after the view has been handed to another
        // item.
        ImageLoader.getInstance().cancelDisplayTask((ImageView) view.findViewById(R.id.result_image));
    }
}
