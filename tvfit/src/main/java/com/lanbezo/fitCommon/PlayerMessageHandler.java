/*
 * Handles the player screen's timer messages on its progress handler: a one-second tick that
 * records the position and marks playback as started, and a timeout that switches to the next
 * source URL when the current one has not passed half a second.
 */
package com.lanbezo.fitCommon;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

class PlayerMessageHandler implements Handler.Callback {
  final BasePlayerActivity activity;

  PlayerMessageHandler(BasePlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean handleMessage(Message paramMessage) {
    boolean bool1 = false;
    // 2081: once-a-second progress tick
    if (paramMessage.what == 2081) {
      // hasStarted turns true on the first tick where the windowed video is playing and its
      // position has moved past the previous tick's.
      if (this.activity.videoView.isPlaying() && !this.activity.videoView.isFullscreen() && this.activity.videoView.getCurrentPosition() > this.activity.lastPosition && !this.activity.hasStarted) {
        this.activity.hasStarted = true;
      }
      activity.lastPosition = activity.videoView.getCurrentPosition();
      this.activity.onProgressTick();
      // The tick posts itself again, so one 2081 message keeps it running every second.
      activity.progressHandler.sendEmptyMessageDelayed(2081, 1000L);
      bool1 = true;
    }
    // 293: the current source has not started playing, try the next one
    if (paramMessage.what == 293 && this.activity.videoView.getCurrentPosition() < 500) {
      // Each new source gets a fresh 15-second timeout; after the last one, a non-empty txUrl gets
      // one ApiFetchTask before onAllSourcesFailed.
      activity.sourceIndex = 1 + activity.sourceIndex;
      if (activity.sourceIndex < activity.sourceUrls.size()) {
        this.activity.playVideo((String)activity.sourceUrls.get(activity.sourceIndex));
        activity.progressHandler.sendEmptyMessageDelayed(293, 15000L);
      } else if(!TextUtils.isEmpty(this.activity.txUrl)) {
        new ApiFetchTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { this.activity.txUrl });
      } else {
        this.activity.onAllSourcesFailed();
      }
      this.activity.disclaimerView.setText(this.activity.getResources().getString(R.string.player_settings_disclaimer));
      Toast.makeText(this.activity, R.string.change_m3u8, Toast.LENGTH_SHORT).show();
    }
    // Only the tick returns true; for 293, false lets the Handler's own handleMessage run as well.
    return bool1;
  }
}
