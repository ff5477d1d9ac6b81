package com.draribex.tvfit.activity;

import android.app.Activity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * The quit button of the quit confirmation: result 1 tells the screen below to close too.
 */
class QuitClickListener implements View.OnClickListener {
    final Activity activity;

    QuitClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(activity, "quit_application_exit");
        activity.setResult(1);
        activity.finish();
    }
}
