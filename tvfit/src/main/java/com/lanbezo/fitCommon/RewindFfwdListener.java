/*
 * Turns seek start and end events into timing updates on the activity, then forwards each event to
 * the activity's matching handler. Start and end calls for one direction are expected in pairs,
 * since each end reads the start time its start stored.
 */
package com.lanbezo.fitCommon;

import android.util.Log;

/**
 * Start stamps the time. End adds the interval to its total and zeroes the start, so getPlayedTime
 * excludes seeking.
 */
class RewindFfwdListener implements RewindFfwdCallback
{
  /**
   * Shared state: this listener writes the activity's seek timing fields directly and calls its
   * handlers.
   */
  final BasePlayerActivity activity;

  RewindFfwdListener(BasePlayerActivity paramBasePlayerActivity)
  {
    this.activity = paramBasePlayerActivity;
  }

  @Override
  public void onRewindEnd() {
    Log.v("mandy", "onRewEnd");
    // The start time must be read here before the next line clears it.
    activity.rewindTime = TimeUtils.accumulate(activity.rewindTime, activity.rewindStartTime);
    activity.rewindStartTime = 0l;
    activity.onRewindEnd();
  }

  @Override
  public void onFastForwardEnd() {
    Log.v("mandy", "onFfwdEnd");
    activity.fastForwardTime = TimeUtils.accumulate(activity.fastForwardTime, activity.fastForwardStartTime);
    activity.fastForwardStartTime = 0l;
    activity.onFastForwardEnd();
  }

  @Override
  public void onRewindStart() {
    // Stamped before forwarding, so the activity's handler already sees the new start time.
    activity.rewindStartTime = System.currentTimeMillis();
    Log.v("mandy", "onRewStart");
    activity.onRewindStart();
  }

  @Override
  public void onFastForwardStart() {
    activity.fastForwardStartTime = System.currentTimeMillis();
    Log.v("mandy", "onFfwdStart");
    activity.onFastForwardStart();
  }
}
