/*
 * Shows one page of a section's albums as tiles, loading each cover from the section by absolute
 * index. On click it records the album through the app's data manager and then opens the album's
 * detail screen. The page number and the page size of 12 turn a tile's in-page index into a
 * section index. Tiles are tagged with their in-page index rather than the item, so onClick and
 * recordPlay both look the item up in the list again.
 */
package com.draribex.tvfit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draribex.tvfit.MyApplication;
import com.draribex.tvfit.R;
import com.draribex.tvfit.activity.AlbumDetailsActivity;
import com.draribex.tvfit.activity.SubscribeAlbumDetailActivity;
import com.draribex.tvfit.model.AlbumInfo;
import com.draribex.tvfit.model.AlbumItem;
import com.draribex.tvfit.view.RightWukongImageView;

import java.util.List;

public class PagedAlbumAdapter extends BaseGridAdapter implements View.OnClickListener {

    private String key;
    private DisplayImageOptions imageOptions;
    private List items;
    private Context context;
    private AlbumInfo section;
    private int page;

    public PagedAlbumAdapter(Context context, List items, AlbumInfo section, String calories, int page) {
        this.context = context;
        this.items = items;
        this.section = section;
        this.key = calories;
        this.page = page;
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder).showImageOnLoading(R.drawable.placeholder).cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    // pages hold 12 items each
    private void recordPlay(int position) {
        // Saves the album's pos, name and layout with the section type, the adapter's key and the
        // small picture path. The path uses the same absolute index as the cover, so the saved
        // entry shows the picture the tile showed: page 1, position 4 reads picture 16.
        MyApplication.dataManagerOf(context).saveFit(((AlbumItem) items.get(position)).pos
                , section.type, ((AlbumItem) items.get(position)).name,
                ((AlbumItem) items.get(position)).layout, key, section.getSmallPicPath(page * 12 + position));
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int index, ViewGroup parent, View view) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        return view == null ? inflater.inflate(R.layout.wukonglayout, parent, false) : view;
    }

    @Override
    public void bindView(int index, View view) {
        RightWukongImageView wkImageView = (RightWukongImageView) view;
        wkImageView.setVisibility(View.VISIBLE);
        AlbumItem item = (AlbumItem) this.items.get(index);
        wkImageView.setAlbumTitle(item.name);
        String des = item.plays;
        String playFormat = context.getString(R.string.tidu_num_desc);
        // Integer.valueOf needs a numeric plays string; only counts above 10000 get the label,
        // e.g. "15000" is shown and "800" is not.
        if (!TextUtils.isEmpty(des) && Integer.valueOf(item.plays) > 10000) {
            wkImageView.setOtherDes(String.format(playFormat, des));
        }

        // The cover comes from the section, not from the item; page 2, index 3 loads small picture
        // 27.
        wkImageView.loadCover(section.getSmallPicPath(page * 12 + index), imageOptions);
        // The tag is the boxed in-page index that onClick unboxes; it is valid only while items
        // keeps the same order.
        wkImageView.setTag(index);
        wkImageView.setOnClickListener(this);
    }

    @Override
    public void recycleView(int index, View view) {
        if (view instanceof RightWukongImageView) {
            RightWukongImageView wkImageView = (RightWukongImageView) view;
            wkImageView.setVisibility(View.GONE);
            wkImageView.clearCover();
        }
    }

    @Override
    public void onClick(View view) {
        int index = ((Integer) view.getTag()).intValue();
        Intent intent;
        // A layout that trims to "0" opens AlbumDetailsActivity; anything else opens
        // SubscribeAlbumDetailActivity.
        if (((AlbumItem) this.items.get(index)).layout.trim().equals("0")) {
            intent = new Intent(context, AlbumDetailsActivity.class);
        } else {
            intent = new Intent(context, SubscribeAlbumDetailActivity.class);
        }
        intent.putExtra("pos", ((AlbumItem) this.items.get(index)).pos);
        intent.putExtra("type", section.type);
        intent.putExtra("key", key);

        intent.putExtra("name", ((AlbumItem) this.items.get(index)).name);
        // recordPlay runs before startActivity, so the album is saved even though this screen then
        // hands over to the detail screen.
        recordPlay(index);
        context.startActivity(intent);
    }
}
