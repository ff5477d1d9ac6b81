package com.draribex.tvfit.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.draribex.tvfit.R;

/**
 * Applies image-loader results to a container's background instead of an ImageView. fallbackResId is
 * a drawable resource id shown on failure or cancel.
 */
final class BackgroundLoadListener implements ImageLoadingListener {

	final ViewGroup container;
	final Context context;
	final int fallbackResId;
	
	BackgroundLoadListener(Context context, ViewGroup container, int fallbackResId) {
		this.context = context;
		this.container = container;
		this.fallbackResId = fallbackResId;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// A fixed placeholder is shown while loading, whatever fallbackResId holds.
		Bitmap bitmap = ImageUtils.loadBitmap(context, R.drawable.placeholder);
		container.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		container.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Bitmap bitmap = ImageUtils.loadBitmap(context, fallbackResId);
		container.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		Bitmap bitmap = ImageUtils.loadBitmap(context, fallbackResId);
		container.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

}
