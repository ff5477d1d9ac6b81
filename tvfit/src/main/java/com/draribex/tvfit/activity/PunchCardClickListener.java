/*
 * Opens the punch card screen from the main list after logging a usage event, reaching the
 * activity through the adapter it was built with.
 */
package com.draribex.tvfit.activity;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * Click listerner for punching card
 *
 */
class PunchCardClickListener implements View.OnClickListener {
    final MainListAdapter listAdapter;

    PunchCardClickListener(MainListAdapter adapter) {
        this.listAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(listAdapter.activity, "main_punchCard");
        Intent punchCardIntent = new Intent(listAdapter.activity, PunchCardActivity.class);
        listAdapter.activity.startActivity(punchCardIntent);

    }
}
