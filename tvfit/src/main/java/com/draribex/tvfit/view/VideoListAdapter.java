/*
 * Adapts a list of VideoInfo entries to tiles inflated from R.layout.center_item, for a page
 * layout that calls getView to create or reuse each row and bindView to fill it. bindView formats
 * the play count, asks DownloadManager whether the video is stored, and sets the description,
 * title and cover. recycleView clears the cover again. Cover urls come from albumData at the same
 * index as items.
 */
package com.draribex.tvfit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draribex.tvfit.R;
import com.draribex.tvfit.download.DownloadManager;
import com.draribex.tvfit.model.AlbumData;
import com.draribex.tvfit.model.VideoInfo;
import com.draribex.tvfit.widget.ItemAdapter;

import java.util.ArrayList;

/**
 * Binds VideoInfo items to BaseWukongImageView rows. items and albumData must share the same
 * indexing.
 */
public class VideoListAdapter extends ItemAdapter {
	ArrayList items = new ArrayList();
	private DisplayImageOptions displayOptions;
	AlbumData albumData;
	Context context;
	String calorie, albumPosition;

	public VideoListAdapter(Context context, ArrayList items,
			AlbumData albumData, String calorie, String albumPosition) {
		this.items = items;
		this.context = context;
		this.albumData = albumData;
		this.calorie = calorie;
		this.albumPosition = albumPosition;
		// Covers are cached on disc but not in memory, and the placeholder shows while loading, on
		// failure and for an empty url.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.placeholder)
				.showImageOnFail(R.drawable.placeholder)
				.showImageOnLoading(R.drawable.placeholder).cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		if (items != null && context == null) {
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, ViewGroup parent, View rowView) {

		if (rowView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater
					.inflate(R.layout.center_item, null);
		}

		// The position tag lets the shared clickListener tell which row was clicked.
		rowView.setTag(position);
		rowView.setOnClickListener(clickListener);
		bindView(position, rowView);
		return rowView;
	}

	@Override
	public void bindView(int index, View convertView) {

		if (convertView instanceof BaseWukongImageView) {
			String views = ((VideoInfo) items.get(index)).plays;
			BaseWukongImageView itemView = (BaseWukongImageView) convertView;
			// Reset first so a reused tile shows the badge only when the check below finds a
			// download.
			itemView.setVideoDownloaded(false);
			
			// A non-empty plays must be a decimal integer, since Integer.valueOf throws otherwise.
			// Counts above 10000 go through the R.string.tidu_num_desc template, and lower counts
			// stay raw: "25000" is formatted, while "800" stays "800".
			if (!TextUtils.isEmpty(views)
					&& Integer.valueOf(views) > 10000) {
				views = context.getString(R.string.tidu_num_desc,
						views);
			}
			
			String id = ((VideoInfo) items.get(index)).vid;
			if(!TextUtils.isEmpty(id)){
				// Downloads are looked up by the absolute hash code of vid.
				if(DownloadManager.getInstance().isDownloaded(Math.abs(id.hashCode()), context)){
					itemView.setVideoDownloaded(true);
					((VideoInfo) items.get(index)).cacheState = 0;
				}
			}
			
			
			
			itemView.setOtherDes(views);
			itemView.setAlbumTitle(((VideoInfo) items.get(index)).name);
			itemView.loadCover(albumData.getPicUrl(index),
					displayOptions);
		}
	}

	@Override
	public void recycleView(int index, View convertView) {
		if (convertView instanceof BaseWukongImageView) {
			BaseWukongImageView itemView = (BaseWukongImageView) convertView;
			itemView.clearCover();
		}
	}

	private View.OnClickListener clickListener = new VideoItemClickListener(this);

}
