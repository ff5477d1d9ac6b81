/*
 * Static helpers that decode drawable resources into bitmaps, attach them as view backgrounds or
 * ImageView drawables, and free them again. Backgrounds are decoded synchronously through
 * loadBitmap, except for one category with a configured remote address, which is fetched through
 * the image loader with a BackgroundLoadListener that sets the container's background when the
 * request ends. The recycle methods detach the drawable first and only then recycle its bitmap, so
 * the view no longer draws it. createAnimation and recycleAnimationBackground form a pair for a
 * looping frame animation.
 */
package com.draribex.tvfit.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.draribex.tvfit.R;

import java.io.InputStream;

public class ImageUtils {
	
	/**
	 * 载入资源
	 * @param context
	 * @param id
	 * @return
	 */
	public static Bitmap loadBitmap(Context context, int id) {  
        InputStream is;  
        Bitmap bitmap = null;  
        // Decodes the raw resource on the calling thread at 4 bytes per pixel; BitmapFactory
        // returns null when the data cannot be decoded, and callers here wrap the result in a
        // BitmapDrawable as is.
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;  
        options.inInputShareable = true;  
        is = context.getResources().openRawResource(id);  
        bitmap = BitmapFactory.decodeStream(is, null, options);   

        return bitmap;  
	}  
	
	/**
	 * 构造动画
	 * @param context
	 * @return
	 */
	public static AnimationDrawable createAnimation(Context context){
		// Builds a looping seven-frame animation at 50 ms per frame, so one cycle lasts 350 ms;
		// each call decodes fresh bitmaps, which recycleAnimationBackground frees once the
		// animation is a view's background.
		AnimationDrawable animationDrawable= new AnimationDrawable();
		animationDrawable.addFrame(new BitmapDrawable(loadBitmap(context,R.drawable.frame)),50);
		animationDrawable.addFrame(new BitmapDrawable(loadBitmap(context,R.drawable.frame1)),50);
		animationDrawable.addFrame(new BitmapDrawable(loadBitmap(context,R.drawable.frame2)),50);
		animationDrawable.addFrame(new BitmapDrawable(loadBitmap(context,R.drawable.frame3)),50);
		animationDrawable.addFrame(new BitmapDrawable(loadBitmap(context,R.drawable.frame4)),50);
		animationDrawable.addFrame(new BitmapDrawable(loadBitmap(context,R.drawable.frame5)),50);
		animationDrawable.addFrame(new BitmapDrawable(loadBitmap(context,R.drawable.frame6)),50);
		animationDrawable.setOneShot(false);
		return animationDrawable;
		
	}
	
	/**
	 * 回收动画
	 * @param view
	 */
	public static void recycleAnimationBackground(View view)
	{ 
		// Only an AnimationDrawable background is handled, and every frame must be a
		// BitmapDrawable, as createAnimation makes them, or the cast throws ClassCastException.
		if(null != view && view.getBackground() instanceof AnimationDrawable)
		{ 
			AnimationDrawable animation = (AnimationDrawable) view.getBackground();
			for (int i = 0; i < animation.getNumberOfFrames(); i++) 
			{ 
				Bitmap bitmap = ((BitmapDrawable)animation.getFrame(i)).getBitmap();
				// Background and callback are cleared before any bitmap is recycled; the loop
				// holds its own reference to the animation, so the remaining frames are still
				// reached after the background is null.
				view.setBackgroundDrawable(null);
				animation.setCallback(null);
				if(bitmap != null && !bitmap.isRecycled())
				{ 
					bitmap.recycle(); 
				} 
			}
		}
	}
	
	/**
	 * 转换时间
	 * @param weekday
	 * @return
	 */
	public static String weekdayName(int weekday){
		// Takes java.util.Calendar DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday, and
		// returns a short day name; any other value returns null.
		String dayName=null;
		switch (weekday) {
		case 1:
			dayName="周日";
			break;
		case 2:
			dayName="周一";
			break;
		case 3:
			dayName="周二";
			break;
		case 4:
			dayName="周三";
			break;
		case 5:
			dayName="周四";
			break;
		case 6:
			dayName="周五";
			break;
		case 7:
			dayName="周六";
			break;
		default:
			break;
		}
		return dayName;
	}
	
	/**
	 * 设置背景
	 * @param context
	 * @param container
	 * @param value
	 */
	public static void setBackground(Context context,ViewGroup container,String value) {
		// A null container makes this a no-op; value must not be null, since a switch on a null
		// String throws NullPointerException. Unknown values get the same drawable as "index".
		if (container == null) return;
		
		Bitmap bitmap;
		switch (value) {
		case "ertong":
			bitmap = loadBitmap(context,R.drawable.ertong);
			container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			break;
		case "jianfei":
			// When AppConfig.freeBg is null or empty the bundled drawable is set at once;
			// otherwise it is used as the image address and loaded asynchronously, with that same
			// drawable as the fallback on failure or cancel.
			if (TextUtils.isEmpty(AppConfig.freeBg)){
				bitmap = loadBitmap(context, R.drawable.jianfei);
				container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				ImageUtils.loadImageAsync(context, AppConfig.freeBg, container, R.drawable.jianfei);
			}
			break;
		case "jianmei":
			bitmap = loadBitmap(context,R.drawable.jianmei);
			container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			break;
		case "qicai":
			bitmap = loadBitmap(context,R.drawable.qicai);
			container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			break;
		case "suxing":
			bitmap = loadBitmap(context,R.drawable.suxing);
			container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			break;
		case "index":
			bitmap = loadBitmap(context,R.drawable.index);
			container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			break;
		case "yangsheng":
			bitmap = loadBitmap(context,R.drawable.yangsheng);
			container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			break;
		case "yujia":
			bitmap = loadBitmap(context,R.drawable.yujia);
			container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			break;
			default:
			bitmap = loadBitmap(context,R.drawable.index);
			container.setBackgroundDrawable(new BitmapDrawable(bitmap));
			break;
		}
	}
	
	/**
	 * fallbackResId is a drawable resource id, used both for the loader's stub, empty and failure
	 * images and for the listener's fallback. The background changes later, in the listener
	 * callbacks.
	 */
	public static void loadImageAsync(Context context, String url, ViewGroup container, int fallbackResId) {
		// A fresh listener per call ties the result to this container, so loads for different
		// containers do not mix.
		ImageLoadingListener listener = new BackgroundLoadListener(context, container, fallbackResId);
        // getInstance returns the library's shared loader, which has to be configured before this
        // runs; createDisplayOptions decodes as ARGB_8888 and caches on disk but not in memory.
        ImageLoader.getInstance().loadImage(url, createDisplayOptions(fallbackResId), listener); 
	}
	
	public static void recycleViewBackground(View view){
		// Detaching before recycling keeps the view from drawing a recycled bitmap; a second call
		// is a no-op because the background is then null.
		if(null != view && view.getBackground() instanceof BitmapDrawable){
			Bitmap bitmap = ((BitmapDrawable)view.getBackground()).getBitmap();
			view.setBackgroundDrawable(null);
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}
	
	public static void recycleGroupBackground(ViewGroup group){
		// Same steps as recycleViewBackground, applied to a ViewGroup's background.
		if(null != group && group.getBackground() instanceof BitmapDrawable){
			Bitmap bitmap = ((BitmapDrawable)group.getBackground()).getBitmap();
			group.setBackgroundDrawable(null);
			if(null != bitmap && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}
	public static void recycleImageDrawable(ImageView img){
		// Only a BitmapDrawable is freed; the drawable is cleared first and a bitmap that is
		// already recycled is skipped.
		if(null != img && img.getDrawable() instanceof BitmapDrawable ){
			Bitmap bitmap = ((BitmapDrawable)img.getDrawable()).getBitmap();
			img.setImageDrawable(null);
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}
	
	public static void setImage(ImageView view, Context context, int id){
		// A null view skips the decode entirely; otherwise the bitmap is decoded on the calling
		// thread.
		if (view != null){
			Bitmap bitmap = ImageUtils.loadBitmap(context, id);
			view.setImageDrawable(new BitmapDrawable(bitmap));
		}
	}
	
	public static DisplayImageOptions createDisplayOptions(int resId){
		// One resource id serves as the stub, empty-address and failure image.
		return new DisplayImageOptions.Builder()
        .showStubImage(resId)
        .showImageForEmptyUri(resId)
        .showImageOnFail(resId)
		.cacheInMemory(false)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .build();
	}
	
}
