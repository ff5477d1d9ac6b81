/*
 * Shows one page of an album's items as cover tiles. On a tap it records the item through the data
 * manager and opens its detail screen. The page number from the constructor turns a position on
 * this page into an index across the whole AlbumInfo, at twelve entries per page, to find cover
 * paths. bindView stores the position as the tile's tag; onClick reads it back, saves the item
 * with recordPlay and then starts the detail Activity.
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
import com.draribex.tvfit.MyApplication;
import com.draribex.tvfit.activity.AlbumDetailsActivity;
import com.draribex.tvfit.activity.SubscribeAlbumDetailActivity;
import com.draribex.tvfit.model.AlbumInfo;
import com.draribex.tvfit.model.AlbumItem;
import com.draribex.tvfit.view.RightWukongImageView;

import java.util.List;

public class AlbumGridAdapter extends BaseListAdapter implements
		View.OnClickListener {
	private Context context;
	private List items;
	private AlbumInfo albumInfo;
	private String key;
	private int page;

	private DisplayImageOptions options;

	public AlbumGridAdapter(Context context, List items, AlbumInfo albumInfo,
			String key, int page) {
		this.context = context;
		this.items = items;
		this.albumInfo = albumInfo;
		this.key = key;
		this.page = page;
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder).showImageOnLoading(R.drawable.placeholder)
				.cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}
	/**
	 * Saves the tapped item's pos, name and layout along with the album type, the constructor key
	 * and the item's small cover path. For page 1, position 4, the cover index is 1 * 12 + 4 = 16.
	 */
	private void recordPlay(int pos) {
		MyApplication.dataManagerOf(context).saveFit(((AlbumItem) items.get(pos)).pos,
				albumInfo.type, ((AlbumItem) items.get(pos)).name, ((AlbumItem) items.get(pos)).layout,
				key, albumInfo.getSmallPicPath(page * 12 + pos));
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, ViewGroup parent, View convertView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.wukonglayout, parent, false);

		return convertView;
	}

	@Override
	public void bindView(int position, View view) {
		RightWukongImageView imageView = (RightWukongImageView) view;
		imageView.setVisibility(View.VISIBLE);
		AlbumItem item = (AlbumItem) items.get(position);
		imageView.setAlbumTitle(item.name);
		/*设置播放次数*/
		String albumStr = item.plays;
		String albumNumber = context.getString(R.string.tidu_num_desc);
		// The count is shown only when plays is non-empty and above 10000, and it is formatted
		// from the raw string. For example, "25000" is shown, while "10000" is hidden. A non-empty
		// plays must parse as an int, or Integer.valueOf throws. The null branch clears text left
		// over on a recycled tile.
		if(!TextUtils.isEmpty(albumStr) && Integer.valueOf(item.plays) > 10000){
			imageView.setOtherDes(String.format(albumNumber,albumStr));
		} else {
			imageView.setOtherDes(null);
		}
		String imgURL = albumInfo.getSmallPicPath(page * 12 + position);
		imageView.loadCover(imgURL, options);
		// The tag is the position as an Integer, which onClick unboxes and uses to index items
		// again.
		imageView.setTag(position);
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
		int position = (Integer) v.getTag();
		Intent detailIntent;
		// A trimmed layout of "0" opens AlbumDetailsActivity; any other value opens
		// SubscribeAlbumDetailActivity.
		if(((AlbumItem) items.get(position)).layout.trim().equals("0")){
			detailIntent = new Intent(context, AlbumDetailsActivity.class);
		}else{
			detailIntent = new Intent(context, SubscribeAlbumDetailActivity.class);
		}
		detailIntent.putExtra("pos", ((AlbumItem) items.get(position)).pos);
		// type and key come from this page's AlbumInfo and the constructor key, not from a
		// per-item lookup, and they are the same values recordPlay saves.
		detailIntent.putExtra("type", albumInfo.type);
		detailIntent.putExtra("key", key);
		detailIntent.putExtra("name", ((AlbumItem) items.get(position)).name);
		// The item is recorded before the Activity is started.
		recordPlay(position);
		context.startActivity(detailIntent);
	}
}
