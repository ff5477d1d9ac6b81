/*
 * Shows a full-screen tips image whose source comes with the starting Intent, and turns a click on
 * it into an action chosen by the jump type. The action is to close, to jump to a configured
 * target, or to log in or buy depending on sign-in state. onCreate copies the three extras into
 * fields that onClick reads. Every handled type closes the page, and analytics records page
 * creation and the login-dependent clicks.
 */
package com.seldetec.up.page.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.up.R;
import com.seldetec.up.common.config.JumpConfig;
import com.seldetec.up.stats.TalkingDataAnalytics;

public class TipsDialog extends Activity implements View.OnClickListener {

    private JumpConfig.JumpParameter jumpParameter;
    public String dialogBg;
    private String jumpType;

    /**
     * The extras go under the same keys onCreate reads back, and the jump parameter travels as a
     * Parcelable.
     */
    public static void start(Context context, @NonNull String dialogBg, @NonNull String jumpType,
            @NonNull JumpConfig.JumpParameter jumpParameter) {
        Intent intent = new Intent(context, TipsDialog.class);
        intent.putExtra("dialog_bg", dialogBg);
        intent.putExtra("jump_type", jumpType);
        intent.putExtra("jump_parameter", jumpParameter);
        context.startActivity(intent);
    }

    @Override public void onClick(View v) {

        // With no jump type, a click does nothing and the page stays open, as it does for any type
        // other than "1" to "3".
        if (TextUtils.isEmpty(jumpType)) {
            return;
        }

        // "1": close, "2": jump to the configured target, "3": login-dependent navigation
        switch (jumpType) {
            case "1":
                finish();
                break;
            case "2":
                // A logged-out user gets no jump, but the page still closes.
                if (UserInfo.isLoggedIn(this)) {
                    LessonRouter.jumpTo(this,
                            jumpParameter.pageType,
                            jumpParameter.pageId,
                            jumpParameter.title,
                            jumpParameter.extra);
                }
                finish();
                break;
            case "3":
                if (!UserInfo.isLoggedIn(this)) {
                    TalkingDataAnalytics.getInstance().onEvent("main_tips_page_click",
                            "no_login");
                    // 516 goes to the login action as its request code, which tells the login page
                    // where to go afterwards.
                    LessonRouter.startLogin(this, 516);
                } else {
                    TalkingDataAnalytics.getInstance().onEvent("main_tips_page_click",
                            "login");
                    // -1 is not above zero, so no lesson_id extra is added and the buy page opens
                    // with only FROM_PAGE "tipsDialog", under request code 0.
                    LessonRouter.startPurchase(this,
                            -1L,
                            "tipsDialog",
                            0);
                }
                finish();
                break;

        }

    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        ImageView imageView = findViewById(R.id.dialog_bg);
        dialogBg = getIntent().getStringExtra("dialog_bg");
        jumpType = getIntent().getStringExtra("jump_type");
        jumpParameter = getIntent().getParcelableExtra("jump_parameter");
        // The image is the only click target, so it must take focus and clicks in touch mode too;
        // it holds the focus from the start, so the first tap already clicks.
        imageView.setClickable(true);
        imageView.setFocusable(true);
        imageView.setFocusableInTouchMode(true);
        imageView.requestFocus();
        imageView.setOnClickListener(this);
        Glide.with(this).load(dialogBg).into(imageView);
        TalkingDataAnalytics.getInstance().onEvent("page_create",
                "main_tips");
    }
}
