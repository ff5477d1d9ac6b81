/*
 * Shows a grid of VideoInfo tiles for one album and starts PlayerActivity for the clicked video.
 * Each tile gets a downloaded flag, an optional play-count label, a title and a cover, and is
 * tagged with its VideoInfo. recycleView hides the tile and drops its cover. The player intent
 * combines the clicked video's fields with values fixed for the whole adapter: the album's player
 * field, plus the key and position given to the constructor.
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
import com.draribex.tvfit.R;
import com.draribex.tvfit.activity.PlayerActivity;
import com.draribex.tvfit.download.DownloadManager;
import com.draribex.tvfit.model.AlbumData;
import com.draribex.tvfit.model.VideoInfo;
import com.draribex.tvfit.view.RightWukongImageView;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoAdapter extends BaseGridAdapter implements View.OnClickListener {
    private AlbumData albumData;
    private String key;
    private String position;
    private DisplayImageOptions imageOptions;
    private Context context;
    private List items;

    public LocalVideoAdapter(Context context, List items, AlbumData albumData, String key, String position) {
        this.context = context;
        this.items = new ArrayList();
        this.albumData = albumData;
        // items becomes the caller's list itself, so getCount and bindView see any later changes
        // the caller makes to it.
        this.items = items;
        this.key = key;
        this.position = position;
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder).showImageOnLoading(R.drawable.placeholder).cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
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
        RightWukongImageView imageView = (RightWukongImageView) view;
        imageView.setVisibility(View.VISIBLE);
        VideoInfo item = (VideoInfo) this.items.get(index);
        String des = item.plays;
        String playFormat = this.context.getString(R.string.tidu_num_desc);
        String id = ((VideoInfo) this.items.get(index)).vid;
        // Reset first because the view may be reused; without it a tile would keep the downloaded
        // flag of the video it showed before.
        imageView.setVideoDownloaded(false);
        // The download lookup id is the absolute value of the vid's hashCode; a null or empty vid
        // skips the lookup and leaves the flag false.
        if (!TextUtils.isEmpty(id) && DownloadManager.getInstance().isDownloaded(Math.abs(id.hashCode()), this.context)) {
            imageView.setVideoDownloaded(true);
        }
        // When non-empty, plays must parse as an integer; the label shows only above 10000, so
        // "25000" is formatted into tidu_num_desc while "10000" and "9000" show nothing.
        if (!TextUtils.isEmpty(des) && Integer.valueOf(((VideoInfo) this.items.get(index)).plays).intValue() > 10000) {
            imageView.setOtherDes(String.format(playFormat, new Object[]{des}));
        }
        imageView.setAlbumTitle(item.name);
        imageView.loadCover(item.pic, this.imageOptions);
        // onClick reads the VideoInfo back from this tag.
        imageView.setTag(item);
        imageView.setOnClickListener(this);
    }

    @Override
    public void recycleView(int index, View view) {
        if (view instanceof RightWukongImageView) {
            RightWukongImageView imageView = (RightWukongImageView) view;
            imageView.setVisibility(View.GONE);
            imageView.clearCover();
        }
    }

    @Override
    public void onClick(View view) {
        VideoInfo item = (VideoInfo) view.getTag();
        Intent intent = new Intent(this.context, PlayerActivity.class);
        // albumData.player is read at click time, so values set on that AlbumData after
        // construction are seen.
        intent.putExtra("com.torvizo.player.stream_api", this.albumData.player);
        intent.putExtra("com.torvizo.player.videoid", item.vid);
        intent.putExtra("com.torvizo.player.stream_title", item.name);
        intent.putExtra("com.wukongtc.player.calorie", this.key);
        intent.putExtra("pos", this.position);
        // The video's cacheState goes to the player under "videoStatus", next to the fixed key and
        // position.
        intent.putExtra("videoStatus", item.cacheState);
        this.context.startActivity(intent);
    }
}
