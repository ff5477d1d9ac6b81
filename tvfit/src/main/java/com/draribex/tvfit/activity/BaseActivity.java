package com.draribex.tvfit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Base of the newer screens: the app's "config" preferences, and isActive, true while the screen
 * is in front (so a dialog is shown only then).
 */
public class BaseActivity extends Activity {
    protected SharedPreferences preferences;
    protected boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }
}
