/*
 * Shows the videos of one album as cover tiles, marks those DownloadManager reports as downloaded,
 * and starts PlayerActivity for a tapped video. bindView fills each tile from a VideoInfo, builds
 * the cover URL from the album's image base and directory, and stores the VideoInfo as the tag.
 * onClick reads the tag back and passes along the album's player value plus the calorie text and
 * position string given to the constructor. bindView may change the VideoInfo's cacheState, which
 * onClick later sends, so what a tap sends depends on the tile having been bound.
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

public class VideoAdapter extends BaseListAdapter implements
		View.OnClickListener {
	private Context context;
	private List items;
	private AlbumData videoSeries;
	private DisplayImageOptions options;
    /**
     * Passed unchanged to the player as the calorie extra.
     */
    private String calorie;
    /**
     * A String sent as the pos extra. It is separate from the tile index that bindView receives.
     */
    private String position;

	public VideoAdapter(Context context, List items, AlbumData videoSeries,
                        String albumCalorie, String pos) {
		this.context = context;
		this.items = new ArrayList();
		this.videoSeries = videoSeries;
		this.items = items;
        this.calorie = albumCalorie;
        this.position = pos;
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder).showImageOnLoading(R.drawable.placeholder)
				.cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int i, ViewGroup parent, View convertView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.wukonglayout, parent, false);
		return convertView;
	}

	@Override
	public void bindView(int i, View view) {
		RightWukongImageView imageView = (RightWukongImageView) view;
		imageView.setVisibility(View.VISIBLE);
		VideoInfo video = (VideoInfo) items.get(i);
		String albumStr = video.plays;
		String albumNumber = context.getString(R.string.tidu_num_desc);
        String videoId = video.vid;
        boolean isDownloaded = false;
        // The badge is reset first so that a recycled tile does not keep the mark from the video
        // it showed before.
        imageView.setVideoDownloaded(isDownloaded);
        if (!TextUtils.isEmpty(videoId)) {
            // The download id is the absolute value of vid's hash. For example, "a" hashes to 97,
            // so the id is 97. An empty or null vid skips the check and leaves the badge off.
            isDownloaded = DownloadManager.getInstance().isDownloaded(Math.abs(videoId.hashCode()),
                    context);
            if (isDownloaded) {
                imageView.setVideoDownloaded(isDownloaded);
                // For a downloaded video, cacheState becomes 0, which onClick sends as
                // videoStatus. Otherwise it keeps whatever value the VideoInfo already held.
                video.cacheState = 0;
            }
        }

		// The play count is shown only above 10000. A non-empty plays must be a valid int, or
		// Integer.valueOf throws.
		if(!TextUtils.isEmpty(albumStr) && Integer.valueOf(video.plays) > 10000){
			imageView.setOtherDes(String.format(albumNumber,albumStr));
		} else {
			imageView.setOtherDes(null);
		}
		imageView.setAlbumTitle(video.name);
		// With imgUrl "A", imgDir "B" and pic "c.jpg", the cover URL is "A/B/c.jpg".
		imageView.loadCover(videoSeries.imgUrl + "/" + videoSeries.imgDir + "/" + video.pic, options);
		imageView.setTag(video);
		imageView.setOnClickListener(this);
	}

	@Override
	public void unbindView(int position, View view) {
		if (view instanceof RightWukongImageView) {
			RightWukongImageView imageView = (RightWukongImageView) view;
			imageView.setVisibility(View.GONE);
			imageView.clearCover();
		}
	}
	@Override
	public void onClick(View v) {
		VideoInfo video = (VideoInfo) v.getTag();
		Intent playIntent = new Intent();
		playIntent.setClass(context, PlayerActivity.class);
		playIntent.putExtra("com.torvizo.player.stream_api", videoSeries.player);
		playIntent.putExtra("com.torvizo.player.videoid", video.vid);
		playIntent.putExtra("com.torvizo.player.stream_title", video.name);
        playIntent.putExtra("com.wukongtc.player.calorie", calorie);
        playIntent.putExtra("pos", position);
		playIntent.putExtra("videoStatus", video.cacheState);
		context.startActivity(playIntent);
	}
}
