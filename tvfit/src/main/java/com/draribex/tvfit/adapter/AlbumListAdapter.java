/*
 * Fills a grid of album tiles from a list of AlbumItem objects and opens the album's detail screen
 * when a tile is clicked. getView inflates the tile layout only when no view is offered for reuse.
 * bindView fills the tile with title and cover and tags it with its item, and recycleView drops
 * the cover and hides the tile. onClick reads the tagged item back and picks the target screen
 * from the item's layout field. The type and key extras are looked up in the app's data manager by
 * the item's position.
 */
package com.draribex.tvfit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draribex.tvfit.MyApplication;
import com.draribex.tvfit.R;
import com.draribex.tvfit.activity.AlbumDetailsActivity;
import com.draribex.tvfit.activity.MoreSportsHistoryActivity;
import com.draribex.tvfit.activity.SubscribeAlbumDetailActivity;
import com.draribex.tvfit.model.AlbumItem;
import com.draribex.tvfit.view.RightWukongImageView;

import java.util.List;

public class AlbumListAdapter extends BaseGridAdapter implements View.OnClickListener {
    private DisplayImageOptions imageOptions;
    private Context context;
    private List items;

    public AlbumListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // The placeholder shows while loading, for an empty URI and on failure; covers go to the
        // disk cache only, never the memory cache.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder).showImageOnLoading(R.drawable.placeholder).cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int index, ViewGroup parent, View view) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A non-null view is returned as is, so it keeps whatever bindView last set on it.
        return view == null ? inflater.inflate(R.layout.wukonglayout, parent, false) : view;
    }

    @Override
    public void bindView(int index, View view) {
        RightWukongImageView imageView = (RightWukongImageView) view;
        imageView.setVisibility(View.VISIBLE);
        AlbumItem item = (AlbumItem) this.items.get(index);
        imageView.setAlbumTitle(item.name);
        imageView.loadCover(item.pic, imageOptions);
        // onClick reads the AlbumItem back from this tag.
        imageView.setTag(item);
        imageView.setOnClickListener(this);
    }

    @Override
    public void recycleView(int index, View view) {
        if (view instanceof RightWukongImageView) {
            RightWukongImageView imageView = (RightWukongImageView) view;
            imageView.clearCover();
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        AlbumItem item = (AlbumItem) view.getTag();
        // The analytics event is sent only when the adapter's context is the sports history
        // screen.
        if (context instanceof MoreSportsHistoryActivity) {
            com.umeng.analytics.MobclickAgent.onEvent(context, "history_album_click", item.name);
        }
        Intent intent;
        // Trimming makes " 0" also choose AlbumDetailsActivity; any other value, such as "1",
        // opens the subscribe variant.
        if (item.layout.trim().equals("0")) {
            intent = new Intent(context, AlbumDetailsActivity.class);
        } else {
            intent = new Intent(context, SubscribeAlbumDetailActivity.class);
        }
        intent.putExtra("pos", item.pos);
        // Type and key are two separate queries keyed by the same item position.
        intent.putExtra("type", MyApplication.dataManagerOf(context).queryField("type", item.pos));
        intent.putExtra("key", MyApplication.dataManagerOf(context).queryField("key", item.pos));

        intent.putExtra("name", item.name);
        context.startActivity(intent);
    }
}
