/*
 * Turns left and right press and release events from the media controller into timed rewind and
 * fast-forward spans on BasePlayerActivity. A press records the start time and fires the start
 * hook. A release adds the span through TimeUtils.accumulate, clears the start and fires the end
 * hook. A release with no recorded press adds nothing, because the start is still 0.
 */
package com.lanbezo.fitCommon;

import android.util.Log;

class SeekControlCallback implements SeekKeyListener {
    final BasePlayerActivity activity;

    SeekControlCallback(BasePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftRelease() {
        Log.v("playerdev", "onRewEnd");
        activity.rewindTotal = TimeUtils.accumulate(activity.rewindTotal, activity.rewindStart);
        activity.rewindStart = 0;
        activity.onRewindEnd();
    }

    @Override
    public void onRightRelease() {
        Log.v("playerdev", "onFfwdEnd");
        activity.ffwdTotal = TimeUtils.accumulate(activity.ffwdTotal, activity.ffwdStart);
        activity.ffwdStart = 0;
        activity.onFfwdEnd();
    }

    @Override
    public void onLeftPress() {
        activity.rewindStart = System.currentTimeMillis();
        Log.v("playerdev", "onRewStart");
        activity.onRewindStart();
    }

    @Override
    public void onRightPress() {
        activity.ffwdStart = System.currentTimeMillis();
        Log.v("playerdev", "onFfwdStart");
        activity.onFfwdStart();
    }
}
