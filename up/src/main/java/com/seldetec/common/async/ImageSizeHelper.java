package com.seldetec.common.async;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbezo.lc.DensityUtil;
import com.seldetec.up.R;

/**
 * Prepares a package picture: its image (and the image it shows while focused), or its design size,
 * and the frame drawn around it while focused. FocusHighlighter applies the focused state.
 */
public class ImageSizeHelper {

    public static void apply(ImageView view, String imageUrl, String focusedImageUrl, Drawable focusFrame) {
        view.setTag(R.id.normal_image, imageUrl);
        view.setTag(R.id.focus_image, focusedImageUrl);
        view.setTag(R.id.focus_frame, focusFrame);
        if (!TextUtils.isEmpty(imageUrl)) Glide.with(view.getContext()).load(imageUrl).into(view);
    }

    /** Sizes the view to the picture's design size (0 keeps the layout's size). */
    public static void apply(ImageView view, int width, int height, Drawable focusFrame) {
        view.setTag(R.id.focus_frame, focusFrame);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && width > 0 && height > 0) {
            params.width = DensityUtil.scale(width);
            params.height = DensityUtil.scale(height);
            view.setLayoutParams(params);
        }
    }
}
