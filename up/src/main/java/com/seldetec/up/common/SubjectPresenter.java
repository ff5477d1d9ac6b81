/*
 * Builds wide subject cards for a leanback row and loads each subject's image with rounded corners
 * through Glide. Each bound card stores its Subject and its holder as view tags and takes this
 * presenter as its focus observer, so onFocusChanged can read both back from the view alone. On
 * gaining focus the subject's image uri goes to the CardFocusListener, and the card's indicator
 * shows only while the card is focused.
 */
package com.seldetec.up.common;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldetec.common.widget.FocusObservableRelativeLayout;
import com.seldetec.up.R;
import com.seldetec.up.common.model.Subject;
import com.lanbezo.lc.DensityUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.lang.ref.WeakReference;

public class SubjectPresenter extends Presenter implements FocusObservableRelativeLayout.FocusObserver {

    /**
     * Taken from the parent at each holder creation and used by binding for Glide; a cleared
     * reference skips the image load.
     */
    private WeakReference<Context> contextRef;

    public void setListener(CardFocusListener listener) {
        this.listener = listener;
    }

    private CardFocusListener listener;

    public SubjectPresenter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        contextRef = new WeakReference<>(parent.getContext());

        // Number of children the row has when the card is created; 0 marks the card as the first
        // one.
        int index = parent.getChildCount();

        ViewGroup cardContainer = (ViewGroup) LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_subject_presenter, parent, false);
        cardContainer.setFocusable(true);
        cardContainer.setClickable(true);
        cardContainer.setFocusableInTouchMode(true);
        cardContainer.setClipToPadding(false);
        cardContainer.setClipChildren(false);
        // Cards are a scaled 420 wide and 200 high.
        setCardLayout(cardContainer, DensityUtil.scale(420), DensityUtil.scale(200), index == 0);

        return new SubjectViewHolder(cardContainer);
    }

    private void setCardLayout(View view, int width, int height, boolean first) {
        if (view != null && view.getLayoutParams() != null) {

            // The cast assumes the parent supplies margin layout params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            // The first card gets only an end margin of a scaled 10 and no start margin; the
            // others get 10 on both sides, which puts neighbouring cards 20 apart.
            if(first) {
                params.setMarginEnd(DensityUtil.scale(10));
                params.setMargins(0, 0, DensityUtil.scale(10), 0);
            } else {
                params.setMarginStart(DensityUtil.scale(10));
                params.setMarginEnd(DensityUtil.scale(10));
                params.setMargins(DensityUtil.scale(10), 0, DensityUtil.scale(10), 0);
            }

            view.setLayoutParams(params);
            // Pivot at the centre, half the scaled 420 by 200 size, so scaling the card keeps it
            // centred.
            view.setPivotX(width / 2);
            view.setPivotY(height / 2);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object data) {

        Subject subject = (Subject) data;
        SubjectViewHolder holder = (SubjectViewHolder) viewHolder;
        ImageView logoImage = holder.logoImage;

        if (logoImage != null && contextRef != null && contextRef.get() != null && subject != null) {
            // Placeholder, error and fallback all use the same default background, so a missing or
            // failing image still fills the card; corners are rounded with radius 3 and no margin.
            Glide.with(contextRef.get()).load(subject.image).asBitmap().placeholder(R.drawable.subject_default_background).
                    error(R.drawable.subject_default_background).fallback(R.drawable.subject_default_background).
                    transform(new RoundedCornersTransformation(contextRef.get(), 3, 0)).into(logoImage);
        }
        // These tags let onFocusChanged find the subject and the holder from the view it is
        // handed.
        holder.view.setTag(R.id.tag_model, subject);
        holder.view.setTag(R.id.tag_holder, holder);
        FocusObservableRelativeLayout card = (FocusObservableRelativeLayout) holder.view;
        card.setFocusObserver(this);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public class SubjectViewHolder extends Presenter.ViewHolder {

        public ImageView logoImage;
        public View indicator;
        public SubjectViewHolder(View view) {
            super(view);
            logoImage = view.findViewById(R.id.image_view);
            indicator = view.findViewById(R.id.indicator);

        }
    }


    @Override
    public void onFocusChanged(View view, boolean focused) {
        // Depends on the tags set in onBindViewHolder.
        SubjectViewHolder vh = (SubjectViewHolder) view.getTag(R.id.tag_holder);
        Subject subject = (Subject) view.getTag(R.id.tag_model);
        // Only gaining focus is reported; losing it just hides the indicator.
        if(focused && listener != null) {
            listener.onCardFocused(subject.image);
        }
        vh.indicator.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Receives the image uri of the subject whose card has just taken focus.
     */
    public interface CardFocusListener {
        void onCardFocused(String uri);
    }
}
