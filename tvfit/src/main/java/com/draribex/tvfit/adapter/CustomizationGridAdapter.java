/*
 * Shows a list of AlbumItem objects as tiles in a grid layout. getView reuses a passed-in view or
 * inflates the result layout, and bindView fills in the name and cover and tags the view with its
 * item. The adapter is also the click listener and opens the tagged item's album. recycleView
 * cancels any cover load still pending for the tile.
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
import com.draribex.tvfit.model.AlbumItem;
import com.draribex.tvfit.model.VideoPage;
import com.draribex.tvfit.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Album tiles (cover and name) of one grid page of the customised course or of search results; a
 * click opens the album.
 */
public class CustomizationGridAdapter extends BaseGridAdapter implements View.OnClickListener {
    final Activity activity;
    final List items;

    public CustomizationGridAdapter(Activity activity, List items, VideoPage page) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int index, ViewGroup parent, View view) {
        // A non-null view is reused as it is; otherwise item_result is inflated without being
        // attached, so the layout adds it itself.
        return view != null ? view : LayoutInflater.from(activity).inflate(R.layout.item_result, parent, false);
    }

    @Override
    public void bindView(int index, View view) {
        AlbumItem item = (AlbumItem) items.get(index);
        ((TextView) view.findViewById(R.id.result_name)).setText(item.name);
        ImageLoader.getInstance().displayImage(item.pic, (ImageView) view.findViewById(R.id.result_image),
                ImageUtils.createDisplayOptions(R.drawable.def_img));
        // The tag carries the item, so the one shared click listener knows which album to open.
        view.setTag(item);
        view.setOnClickListener(this);
    }

    @Override
    public void recycleView(int index, View view) {
        // Cancelling the display task stops a slow cover load from landing on a view that now
        // shows another item.
        ImageLoader.getInstance().cancelDisplayTask((ImageView) view.findViewById(R.id.result_image));
    }

    @Override
    public void onClick(View view) {
        // The album is opened by the item's pos under the "album" link type.
        UiUtils.openLink(activity, "album", ((AlbumItem) view.getTag()).pos);
    }
}
