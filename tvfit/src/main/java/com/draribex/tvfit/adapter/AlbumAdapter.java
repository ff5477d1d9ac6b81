/*
 * Shows a list of AlbumItem entries as cover tiles and opens an album detail screen when one is
 * tapped. getView supplies a tile view and bindView fills it from the item at that position.
 * bindView also stores the AlbumItem as the tile's tag, which onClick reads back to build the
 * Intent, so a tile must be bound before a tap can work. unbindView clears the cover and hides the
 * tile again.
 */
package com.draribex.tvfit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draribex.tvfit.R;
import com.draribex.tvfit.MyApplication;
import com.draribex.tvfit.activity.AlbumDetailsActivity;
import com.draribex.tvfit.activity.MoreSportsHistoryActivity;
import com.draribex.tvfit.activity.SubscribeAlbumDetailActivity;
import com.draribex.tvfit.model.AlbumItem;
import com.draribex.tvfit.view.RightWukongImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AlbumAdapter extends BaseListAdapter implements
		View.OnClickListener {
	private List items;
	private Context context;
	private DisplayImageOptions options;

	public AlbumAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		// Every cover state (no URI, failed load, still loading) falls back to the same
		// placeholder. Images are cached on disk but not in memory, and are decoded at four bytes
		// per pixel.
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder).showImageOnLoading(R.drawable.placeholder)
				.cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, ViewGroup parent, View convertView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A recycled view is returned as it is. A new one is inflated with attachToRoot false, so
		// the parent only supplies layout params.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.wukonglayout, parent,
					false);

		return convertView;
	}

	@Override
	public void bindView(int position, View view) {
		// The root of the layout inflated in getView must be a RightWukongImageView, or this cast
		// throws.
		RightWukongImageView imageView = (RightWukongImageView) view;
		imageView.setVisibility(View.VISIBLE);
		AlbumItem albumItem = (AlbumItem) items.get(position);
		imageView.setAlbumTitle(albumItem.name);
		imageView.loadCover(albumItem.pic, options);
		imageView.setTag(albumItem);
		imageView.setOnClickListener(this);
	}

	@Override
	public void unbindView(int position, View view) {
		if (view instanceof RightWukongImageView) {
			RightWukongImageView imageView = (RightWukongImageView) view;
			imageView.clearCover();
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		AlbumItem item = (AlbumItem) v.getTag();
		// The analytics event is sent only when the adapter's context is
		// MoreSportsHistoryActivity, and it carries the album name.
		if (context instanceof MoreSportsHistoryActivity) {
			MobclickAgent.onEvent(context, "history_album_click", item.name);
		}
		Intent detailIntent;
		// A layout of "0", after trimming spaces, opens AlbumDetailsActivity. Any other value,
		// such as "1", opens SubscribeAlbumDetailActivity.
		if(item.layout.trim().equals("0")){
			detailIntent = new Intent(context, AlbumDetailsActivity.class);
		}else{
			detailIntent = new Intent(context, SubscribeAlbumDetailActivity.class);
		}
		detailIntent.putExtra("pos", item.pos);
		// AlbumItem carries no type or key, so each is queried separately from the data manager by
		// the item's pos.
		detailIntent.putExtra("type", MyApplication.dataManagerOf(context).queryField("type", item.pos));
		detailIntent.putExtra("key", MyApplication.dataManagerOf(context).queryField("key", item.pos));
		detailIntent.putExtra("name", item.name);
		context.startActivity(detailIntent);
	}
}
