/*
 * Fills a lesson card's child views through setters that look each view up by id, so the card's
 * layout must contain these ids. Focus shows the indicator and reports the last image URL to an
 * optional listener.
 */
package com.seldetec.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldetec.up.R;

/** The older home's lesson card (layout_cardpresenter): picture, title, calories and time, corner mark and lock. */
public class WkCardView extends RelativeLayout implements View.OnFocusChangeListener {
    /**
     * Stored by setCardViewImage so a focus gain can report it; null if no image was set.
     */
    private String imageUrl;
    private OnFocusedListener onFocusedListener;

    public WkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The card listens to its own focus, which drives onFocusChange.
        setOnFocusChangeListener(this);
    }

    public void setCardViewTitle(String title) {
        ((TextView) findViewById(R.id.card_title)).setText(title);
    }

    public void setCardViewTime(String time) {
        ((TextView) findViewById(R.id.card_time)).setText(time);
    }

    /**
     * errorRes is shown if the load fails.
     */
    public void setCardViewImage(String url, int errorRes) {
        imageUrl = url;
        Glide.with(getContext()).load(url).error(errorRes).into((ImageView) findViewById(R.id.card_image));
    }

    public void setCardViewCorner(String corner) {
        TextView cornerView = findViewById(R.id.card_corner);
        cornerView.setText(corner);
        // A null or empty corner text hides the mark.
        cornerView.setVisibility(corner == null || corner.isEmpty() ? GONE : VISIBLE);
    }

    public void setCardViewLockVisibility(boolean visible) {
        findViewById(R.id.card_lock).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnFocusedListener(OnFocusedListener listener) {
        onFocusedListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // INVISIBLE keeps the indicator's space, so the layout does not shift on focus.
        findViewById(R.id.indicator).setVisibility(hasFocus ? VISIBLE : INVISIBLE);
        // Reported only on gaining focus, never on losing it.
        if (hasFocus && onFocusedListener != null) {
            onFocusedListener.onFocused(imageUrl);
        }
    }

    public interface OnFocusedListener {
        void onFocused(String uri);
    }
}
