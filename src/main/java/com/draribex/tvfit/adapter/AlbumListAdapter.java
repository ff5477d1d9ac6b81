package com.draribex.tvfit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.draribex.tvfit.MyApplication;
import com.draribex.tvfit.R;
import com.draribex.tvfit.activity.AlbumDetailsActivity;
import com.draribex.tvfit.activity.MoreSportsHistoryActivity;
import com.draribex.tvfit.activity.SubscribeAlbumDetailActivity;
import com.draribex.tvfit.model.VideoItem;
import com.draribex.tvfit.view.RightWukongImageView;

import java.util.List;

public class AlbumListAdapter extends BaseGridAdapter implements View.OnClickListener {
    private d_2 imageOptions;
    private Context context;
    private List items;

    public AlbumListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.imageOptions = new f_2()
                .b(R.drawable.placeholder).c(R.drawable.placeholder).a(R.drawable.placeholder).a(false).b(true)
                .a(Bitmap.Config.ARGB_8888).a();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int index, ViewGroup parent, View view) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Reuses the given view when it is non-null; attachToRoot is false, so the parent is not
        // changed here.
        return view == null ? inflater.inflate(R.layout.wukonglayout, parent, false) : view;
    }

    @Override
    public void bindView(int index, View view) {
        // The layout root must be a RightWukongImageView, or this cast throws.
        RightWukongImageView viewfile = (RightWukongImageView) view;
        viewfile.setVisibility(View.VISIBLE);
        VideoItem item = (VideoItem) this.items.get(index);
        viewfile.setAlbumTitle(item.name);
        viewfile.loadImage(item.pic, imageOptions);
        // onClick reads the VideoItem back from this tag.
        viewfile.setTag(item);
        viewfile.setOnClickListener(this);
    }

    @Override
    public void recycleView(int index, View view) {
        if (view instanceof RightWukongImageView) {
            RightWukongImageView viewfile = (RightWukongImageView) view;
            viewfile.clearImage();
            viewfile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        VideoItem item = (VideoItem) view.getTag();
        // The analytics event is sent only when the list is shown from MoreSportsHistoryActivity.
        if (context instanceof MoreSportsHistoryActivity) {
            com.umeng.a.b_2.a(context, "history_album_click", item.name);
        }
        Intent intent;
        // A trimmed layout of "0" opens AlbumDetailsActivity; any other value opens
        // SubscribeAlbumDetailActivity. A null layout throws.
        if (item.layout.trim().equals("0")) {
            intent = new Intent(context, AlbumDetailsActivity.class);
        } else {
            intent = new Intent(context, SubscribeAlbumDetailActivity.class);
        }
        intent.putExtra("pos", item.pos);
        // type and key come from FitDao by pos, one query each, not from the item.
        intent.putExtra("type", MyApplication.getServicesFrom(context).queryField("type", item.pos));
        intent.putExtra("key", MyApplication.getServicesFrom(context).queryField("key", item.pos));

        intent.putExtra("name", item.name);
        context.startActivity(intent);
    }
}
