/*
 * Builds and binds the square lesson cards of a leanback row from BaseLesson items. The first
 * holder created fills a static pool of 20 ready cards, and onCreateViewHolder takes cards from it
 * before it inflates new ones, until releasePool drops the pool and lets the next screen fill its
 * own. Binding fills the title, the calorie and duration text, the image, the corner badge and the
 * lock state. It also routes each card's focus event to whichever listener setFocusListener last
 * set.
 */
package com.seldetec.up.common;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldetec.common.lesson.BaseLesson;
import com.seldetec.common.widget.WkCardView;
import com.seldetec.up.R;
import com.seldetec.up.common.user.UserPrefs;
import com.lanbezo.lc.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Queue;

public class CardPresenter extends Presenter {

    /**
     * Number of cards preloadCards inflates up front.
     */
    private static final int POOL_SIZE = 20;

    /**
     * Replaced with the parent's context by each onCreateViewHolder; binding needs it for string
     * formatting and user checks, and skips the card when the context has been cleared.
     */
    private WeakReference<Context> contextRef;

    /**
     * Static, so every presenter instance shares one pool; it is null until the first holder is
     * created and again after releasePool.
     */
    private static Queue<ViewGroup> recycledCards;
    /**
     * Reset only by releasePool, so once the pooled cards run out, every later holder of that
     * screen is inflated on demand.
     */
    private static boolean poolFilled = false;
    private WkCardView.OnFocusedListener focusListener;

    public CardPresenter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        contextRef = new WeakReference<>(parent.getContext());

        // Fills the pool on the first call only, so the poll below finds a card; for example the
        // first 20 holders of a screen come from the pool and the 21st is inflated below.
        preloadCards(parent);

        ViewGroup cardContainer = null;

        if (recycledCards != null) {
            cardContainer = recycledCards.poll();
        }

        if (cardContainer == null) {
            // Given the same setup as a pooled card, so a card looks the same wherever it came
            // from.
            cardContainer = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cardpresenter, parent, false);

            cardContainer.setFocusable(true);
            cardContainer.setClickable(true);
            cardContainer.setFocusableInTouchMode(true);
            cardContainer.setClipToPadding(false);
            cardContainer.setClipChildren(false);
            // Width and height are set in code, both scaled from 200 by DensityUtil.
            setViewSize(cardContainer, DensityUtil.scale(200), DensityUtil.scale(200));
        }

        return new ViewHolder(cardContainer);
    }

    // Inflates a shared pool of cards once, later holders take their views from it
    private void preloadCards(ViewGroup parent) {
        if(!poolFilled) {
            recycledCards = new ArrayDeque<>(POOL_SIZE);

            for (int i = 0; i < POOL_SIZE; i++) {
                ViewGroup cardContainer = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cardpresenter, parent, false);

                cardContainer.setFocusable(true);
                cardContainer.setClickable(true);
                cardContainer.setFocusableInTouchMode(true);
                cardContainer.setClipToPadding(false);
                cardContainer.setClipChildren(false);
                setViewSize(cardContainer, DensityUtil.scale(200), DensityUtil.scale(200));
                recycledCards.add(cardContainer);
            }
            poolFilled = true;
        }
    }

    /**
     * Drops the unused pooled cards when their screen goes, so they do not keep its context alive
     * and the next screen fills a pool of its own.
     */
    public static void releasePool() {
        recycledCards = null;
        poolFilled = false;
    }

    private void setViewSize(View view, int width, int height) {
        // Inflating with the parent but without attaching gives the view layout params; without
        // them the size is left as it is.
        if (view != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;

            view.setLayoutParams(params);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object data) {

        BaseLesson lesson = (BaseLesson) data;
        // The bound view must be a WkCardView, the root of the card layout.
        WkCardView cardView = (WkCardView) viewHolder.view;


        // Without a live context or a lesson there is nothing to fill, so the card keeps whatever
        // it showed before.
        if (cardView == null || contextRef == null || contextRef.get() == null || lesson == null) {
            return;
        }

        cardView.setCardViewTitle(lesson.title);
        cardView.setCardViewTime(contextRef.get().getString(R.string.calorie_and_duration, lesson.calorie, lesson.duration));

        cardView.setCardViewImage(lesson.image, R.drawable.loading_failure2);
        cardView.setCardViewCorner(lesson.corner);

        // A VIP lesson stays locked unless the user is logged in and formal
        boolean vipActive = lesson.vip;
        if (vipActive) {
            if (!UserPrefs.isLoggedIn(contextRef.get()) || !UserPrefs.isFormal(contextRef.get())) {
                vipActive = true;
            } else {
                vipActive = false;
            }
        }

        // A freeType of 2 hides the lock whatever vipActive says; for example a VIP lesson seen by
        // a logged-out user shows the lock, unless its freeType is 2.
        boolean showFreeBackground = lesson.freeType == 2;
        cardView.setCardViewLockVisibility(showFreeBackground ? false : vipActive);
        // A fresh wrapper is set at each bind and reads focusListener only when focus arrives, so
        // a listener set after binding still receives the uri.
        cardView.setOnFocusedListener(new WkCardView.OnFocusedListener() {

            @Override
            public void onFocused(String uri) {
                if(focusListener != null) {
                    CardPresenter.this.focusListener.onFocused(uri);
                }
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * Holds one listener at a time; passing null silences every card.
     */
    public void setFocusListener(WkCardView.OnFocusedListener focusListener) {
        this.focusListener = focusListener;
    }
}
