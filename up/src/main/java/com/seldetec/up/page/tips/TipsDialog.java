/*
 * Shows a server picture as a dialog and turns a click on it into an action chosen by a jump type.
 * newInstance puts the picture address, jump type, parameters and duration into the argument
 * Bundle. onCreateView reads them back into fields, loads the picture with Glide and, for a
 * positive duration, schedules the dialog to close itself. onClick then acts on those fields, so
 * it depends on onCreateView having run first.
 */
package com.seldetec.up.page.tips;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.up.R;
import com.seldetec.up.common.model.PopupConfig;
import com.seldetec.up.stats.TalkingDataAnalytics;

/**
 * The home tip: its picture, acting on OK by jump type: "1" closes, "2" opens the tip's lesson for a
 * logged-in user, "3" asks a logged-out user to log in (516) and opens the purchase page otherwise.
 * It closes itself after duration seconds when one is given.
 */
public class TipsDialog extends DialogFragment implements View.OnClickListener {
    private String jumpType;
    private PopupConfig.JumpParams jumpParams;

    /**
     * Values go in the argument Bundle rather than in fields, so they survive when the framework
     * recreates the fragment. The keys written here must match the ones onCreateView reads.
     */
    public static TipsDialog newInstance(String dialogBg, String jumpType, PopupConfig.JumpParams jumpParams, int duration) {
        TipsDialog dialog = new TipsDialog();
        Bundle args = new Bundle();
        args.putString("dialog_bg", dialogBg);
        args.putString("jump_type", jumpType);
        args.putParcelable("jump_parameter", jumpParams);
        args.putInt("duration", duration);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are filled when the view is created, so onClick only sees them once the view
        // exists. A missing jump type leaves jumpType null, and onClick then does nothing.
        jumpType = getArguments().getString("jump_type");
        jumpParams = getArguments().getParcelable("jump_parameter");
        View view = inflater.inflate(R.layout.dialog_tips, container, false);
        ImageView imageView = view.findViewById(R.id.dialog_bg);
        // Made focusable so a remote's centre key can reach the picture and fire onClick. It is
        // the only view given a click listener here.
        imageView.setFocusable(true);
        imageView.setOnClickListener(this);
        Glide.with(this).load(getArguments().getString("dialog_bg")).into(imageView);
        int duration = getArguments().getInt("duration");
        if (duration > 0) {
            // Seconds become milliseconds: a duration of 5 posts the dismissal 5000 ms later. The
            // dismissal allows state loss because the timer may fire after the host has saved its
            // state. A duration of 0 or less schedules nothing.
            imageView.postDelayed(this::dismissAllowingStateLoss, duration * 1000L);
        }
        TalkingDataAnalytics.getInstance().onEvent("page_create", "main_tips");
        return view;
    }

    @Override
    public void onClick(View v) {
        // An empty or absent jump type makes the click do nothing and leaves the dialog open.
        if (TextUtils.isEmpty(jumpType)) {
            return;
        }
        // Any value other than "1", "2" or "3" matches no case, so the dialog also stays open.
        switch (jumpType) {
            case "1":
                dismiss();
                break;
            case "2":
                // All three checks must pass to open the lesson; otherwise the dialog just closes.
                // A logged-out user therefore gets no login prompt here, unlike case "3".
                if (UserInfo.isLoggedIn(getActivity()) && jumpParams != null && !TextUtils.isEmpty(jumpParams.lessonId)) {
                    LessonRouter.openLesson(getActivity(), jumpParams.lessonId, "tipsDialog");
                }
                dismiss();
                break;
            case "3":
                if (!UserInfo.isLoggedIn(getActivity())) {
                    TalkingDataAnalytics.getInstance().onEvent("main_tips_page_click", "no_login");
                    LessonRouter.startLogin(getActivity(), 516);
                } else {
                    TalkingDataAnalytics.getInstance().onEvent("main_tips_page_click", "login");
                    LessonRouter.startPurchase(getActivity(), -1L, "tipsDialog", 0);
                }
                // Dismissed after the router call in both branches, so the tip closes whichever
                // page was started.
                dismiss();
                break;
        }
    }
}
