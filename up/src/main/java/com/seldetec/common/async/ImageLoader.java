package com.seldetec.common.async;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Image loads through Glide: into an ImageView, or as a view's background.
 */
public class ImageLoader {

    public static GlideDrawableImageViewTarget createTarget(ImageView view) {
        return new GlideDrawableImageViewTarget(view);
    }

    /** A target that shows the image as the view's background. */
    public static ViewTarget<View, GlideDrawable> target(View view) {
        return new ViewTarget<View, GlideDrawable>(view) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                getView().setBackground(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (errorDrawable != null) {
                    getView().setBackground(errorDrawable);
                }
            }
        };
    }

    public static void loadDrawable(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    /** A file: URI (a downloaded picture) loads as a Uri: string models go to the web loader with headers. */
    public static void loadImage(Context context, String url, ImageView view) {
        if (url.startsWith("file:")) {
            Glide.with(context).load(Uri.parse(url)).into(view);
        } else {
            Glide.with(context).load(url).into(view);
        }
    }

    public static void loadResource(Context context, int resId, View view) {
        view.setBackgroundResource(resId);
    }

    /** The url as the view's background, the resource until it arrives or when it fails. */
    public static void load(Context context, String url, int placeholder, View view) {
        view.setBackgroundResource(placeholder);
        Glide.with(context).load(url).error(placeholder).into(target(view));
    }
}
