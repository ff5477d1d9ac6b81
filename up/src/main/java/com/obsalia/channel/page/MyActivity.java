/*
 * Shows the personal centre to a logged-in user; anyone else is sent to login and the activity
 * finishes before any layout is set. The avatar loads as a circle with a fallback picture, and the
 * membership line shows an expiry date only for VIP users. The buy button opens the pay page, and
 * the logout button asks the server to log out, then clears local user data and closes.
 */
package com.obsalia.channel.page;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obsalia.channel.api.ServerApi;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.page.BaseActivity;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.common.user.UserInfo;
import com.seldetec.res.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

/**
 * The personal centre: the user's picture, name and membership; buy a membership, or log out. A user
 * who is not logged in is sent to the login instead.
 */
public class MyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserInfo.isLoggedIn(this)) {
            LessonRouter.openLogin(this, "personal_center");
            // The return stops onCreate so no view lookups run against a layout that was never
            // set.
            finish();
            return;
        }
        setContentView(R.layout.activity_my);
        // If the avatar URL fails to load, avatar_02 is shown instead; CropCircleTransformation
        // makes either picture round.
        Glide.with(this).load(UserInfo.getAvatarUrl(this)).error(R.drawable.avatar_02)
                .bitmapTransform(new CropCircleTransformation(this)).into((ImageView) findViewById(R.id.my_avatar));
        ((TextView) findViewById(R.id.my_name)).setText(UserInfo.getUserName(this));
        ((TextView) findViewById(R.id.my_member)).setText(UserInfo.isVip(this)
                ? getString(R.string.my_member_until, UserInfo.getPayDate(this)) : getString(R.string.my_not_member));
        findViewById(R.id.my_buy).setOnClickListener(v -> LessonRouter.openPay(this, 273, "personal_center"));
        // Local user data is cleared and the page closed whether the server call succeeds or
        // fails, so the device is logged out in both outcomes.
        findViewById(R.id.my_logout).setOnClickListener(v -> ServerApi.logout(this, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                UserInfo.clearUserInfo(MyActivity.this);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                UserInfo.clearUserInfo(MyActivity.this);
                finish();
            }
        }));
        // Focus starts on the buy button, so the remote's select key acts on it first.
        findViewById(R.id.my_buy).requestFocus();
    }
}
