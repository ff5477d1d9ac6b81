package com.seldetec.common.widget;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldetec.up.R;

/**
 * Shows a view's focus: style 1 (a package) draws its focus frame, shows its focused picture and
 * grows it by a tenth; style 2 (any other item) grows it by a twentieth. Unfocused, it is as before.
 */
public class FocusHighlighter {
    private final View view;
    private final int style;

    private FocusHighlighter(View view, int style) {
        this.view = view;
        this.style = style;
    }

    public static FocusHighlighter of(View view, int style) {
        return new FocusHighlighter(view, style);
    }

    public void onFocusChanged(boolean focused, boolean animate) {
        float scale = focused ? (style == 1 ? 1.1f : 1.05f) : 1f;
        if (animate) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
        } else {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        if (style == 1) {
            Object frame = view.getTag(R.id.focus_frame);
            view.setBackground(focused && frame instanceof Drawable ? (Drawable) frame : null);
            Object image = view.getTag(focused ? R.id.focus_image : R.id.normal_image);
            if (view instanceof ImageView && image instanceof String && !TextUtils.isEmpty((String) image)) {
                Glide.with(view.getContext()).load((String) image).into((ImageView) view);
            }
        }
    }
}
