package com.draribex.tvfit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.draribex.tvfit.R;
import com.draribex.tvfit.download.MiStatUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Confirmation screen shown before leaving the app; the back key and the back button both just
 * close it.
 */
public class QuitConfirmActivity extends Activity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() has already finished the activity, so the exit animation set below
        // applies to this close.
        MobclickAgent.onEvent(this, "quit_application_back");
        overridePendingTransition(0,R.anim.anim_alpha_out2);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "quit_application_show");
        setContentView(R.layout.exit_dialog);
        final Button backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
                MobclickAgent.onEvent(QuitConfirmActivity.this, "quit_application_exit");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with recordPageStart in onResume, so the page is recorded only while this screen
        // is in front.
        MiStatUtils.recordPageEnd(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name names this screen; each activity records its own in onResume.
        MiStatUtils.recordPageStart(this, "退出应用页");
    }
}
