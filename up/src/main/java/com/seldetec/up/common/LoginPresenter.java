/*
 * Shows the login card of a leanback row: an avatar image, with a focus indicator that appears
 * only while the card is focused. Items are IntHolder values whose int is the image resource to
 * show. refreshUser later replaces that image with the user's avatar loaded by Glide, or with the
 * default picture when logged out, and acts on the image view of the card this presenter created
 * last.
 */
package com.seldetec.up.common;

import android.app.Activity;
import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldetec.common.user.UserInfo;
import com.seldetec.up.R;
import com.seldetec.up.common.user.UserPrefs;
import com.seldetec.up.common.model.IntHolder;
import com.seldetec.up.common.widget.FocusIndicateFrameLayout;
import com.lanbezo.lc.DensityUtil;

public class LoginPresenter extends Presenter {

    /**
     * Shows the card's own indicator only while the card has focus.
     */
    private FocusIndicateFrameLayout.FocusChangeListener focusChangeListener = new FocusIndicateFrameLayout.FocusChangeListener() {
        @Override
        public void onFocusChanged(View rootView, boolean focused) {
            rootView.findViewById(R.id.indicator).setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Set by each onCreateViewHolder, so it points at the most recently created card's image;
     * refreshUser does nothing until a card exists.
     */
    private ImageView logoImage;

    private View indicator;

    @Override
    public LoginPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        FocusIndicateFrameLayout card = (FocusIndicateFrameLayout) LayoutInflater.from(parent.getContext()).
                inflate(R.layout.layout_login_presenter, parent, false);

        logoImage = card.findViewById(R.id.login_presenter_logo);
        indicator = card.findViewById(R.id.indicator);
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        // The layout's own focus hook, which toggles the indicator on each focus change.
        card.setCustomOnFocusChangeListener(focusChangeListener);

        // Width follows the content, height is fixed at a scaled 100.
        setViewSize(card, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.scale(100));
        return new ViewHolder(card);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public void attachContext(Context context) {
    }

    private void setViewSize(View view, int width, int height) {
        if (view != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;

            view.setLayoutParams(params);
        }
    }

    /** Shows the logged-in user's avatar on the card, the default picture while logged out. */
    public void refreshUser(Activity activity) {
        if (logoImage == null) return;
        if (UserPrefs.isLoggedIn(activity)) {
            // If the avatar fails to load, Glide shows avatar_02 in its place.
            Glide.with(activity).load(UserInfo.getAvatarUrl(activity)).error(R.drawable.avatar_02).into(logoImage);
        } else {
            logoImage.setImageResource(R.drawable.avatar_default);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object data) {

        // Each item must be an IntHolder whose value is a drawable resource id.
        IntHolder intHolder = (IntHolder) data;
        if (viewHolder.view != null) {
            ((ImageView) viewHolder.view.findViewById(R.id.login_presenter_logo)).setImageResource(intHolder.value);
        }
    }
}
