/*
 * Drives the top card of a Leanback screen: it inflates a row with a title, a description and two
 * buttons, fills the texts from the latest lesson history entry whose clip is cached, and handles
 * the button clicks. When the row gains focus it passes focus to the button that last lost it,
 * then reports the change to an optional FocusCallback. The view fields are overwritten by each
 * onCreateViewHolder call, so refresh and setCustomized act on the most recently created card.
 */
package com.seldetec.up.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetec.common.db.DbHelper;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.common.core.EventTracker;
import com.seldetec.common.user.UserInfo;
import com.seldetec.up.AppUtils;
import com.seldetec.up.R;
import com.seldetec.up.page.custom.CustomGuideActivity;
import com.seldetec.up.page.custom.CustomLessonActivity;
import com.seldetec.up.stats.TalkingDataAnalytics;

import java.io.File;

public class TopCardPresenter extends Presenter implements View.OnClickListener, View.OnFocusChangeListener {
    private TextView titleView;
    private TextView descView;
    private TextView goButton;
    private TextView customButton;

    /**
     * Last value given to setCustomized; kept so refresh and bind can apply the button label again
     * once the view exists.
     */
    private boolean customized;

    private FocusCallback focusCallback;

    private View rootView;

    /**
     * Button that gets focus when the row is entered; it starts as the go button and is updated
     * whenever either button loses focus.
     */
    private View lastFocusedView;

    private Context context;

    // Remembers the button that lost focus so it gets focus back when the card is entered again.
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                lastFocusedView = v;
            }
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_top, parent, false);
        rootView = row;
        goButton = row.findViewById(R.id.main_go);
        customButton = row.findViewById(R.id.user_custom);
        titleView = row.findViewById(R.id.main_title);
        titleView.getPaint().setAntiAlias(true);
        titleView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        descView = row.findViewById(R.id.main_des);
        descView.getPaint().setAntiAlias(true);
        descView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        context = parent.getContext();


        // The row listens for its own focus so it can pass focus on to a button, while the buttons
        // use the separate listener that records which one lost focus.
        row.setOnFocusChangeListener(this);
        goButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        goButton.setOnFocusChangeListener(focusChangeListener);
        customButton.setOnFocusChangeListener(focusChangeListener);
        lastFocusedView = goButton;
        return new ViewHolder(row);
    }

    public void setCustomized(boolean customized) {
        // customButton is null until a view has been created; the flag is still stored below, and
        // the next refresh applies it.
        if (customButton != null) {
            customButton.setText(customized ?
                    R.string.custom_main_btn_txt2 : R.string.custom_main_btn_txt);
        }
        this.customized = customized;
    }

    public void refresh() {
        LessonHistoryModel lessonHistoryModel = DbHelper.getLatestHistory(context);
        // Texts are replaced only when the entry has a lesson id and a clip name and that clip is
        // cached with a non-zero length; otherwise the card keeps the text it already shows.
        if (lessonHistoryModel != null
                && !TextUtils.isEmpty(lessonHistoryModel.lessonid)
                && !TextUtils.isEmpty(lessonHistoryModel.clips)) {
            File file = AppUtils.getCacheFile(context, lessonHistoryModel.clips);
            if (file != null && file.exists() && file.length() > 0) {
                if (descView != null) {
                    descView.setText(lessonHistoryModel.des);
                }
                if (titleView != null) {
                    titleView.setText(lessonHistoryModel.name);
                }
            }
        }
        setCustomized(customized);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        refresh();
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On entry the row hands focus straight to the remembered button, e.g. a user who left
        // from the custom button comes back to it rather than to go.
        if (hasFocus && lastFocusedView != null) {
            lastFocusedView.requestFocus();
        }

        if (focusCallback != null) {
            focusCallback.onFocusChanged(hasFocus);
        }
    }

    public void setFocusCallback(FocusCallback focusCallback) {
        this.focusCallback = focusCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_go:
                Log.i("jdoe", "main go lesson button click");
                // The go button forwards its click to the row view, so the row's own click
                // handling runs instead of a separate action here.
                rootView.performClick();
                break;
            case R.id.user_custom:
                EventTracker.getInstance().track("0c");
                // Users who are not logged in are handed to LessonRouter, and neither custom page
                // opens.
                if (!UserInfo.isLoggedIn(context)) {
                    LessonRouter.route(context, 518);
                    return;
                }
                // Logged-in users who already have a customization go to the custom lesson page
                // and the rest go to the guide, each with its own analytics event.
                if (UserInfo.isCustomized(context)) {
                    context.startActivity(new Intent(v.getContext(), CustomLessonActivity.class));
                    TalkingDataAnalytics.getInstance().trackEvent("customize_click_action_lesson");
                } else {
                    context.startActivity(new Intent(v.getContext(), CustomGuideActivity.class));
                    TalkingDataAnalytics.getInstance().trackEvent("customize_click_action_customize");
                }
                break;
        }
    }

    public interface FocusCallback {
        void onFocusChanged(boolean hasFocus);
    }
}
