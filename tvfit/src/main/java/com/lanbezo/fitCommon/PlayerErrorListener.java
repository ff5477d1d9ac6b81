/*
 * Handles playback errors for the player screen: it marks the screen as failed, then either starts
 * a PlaylistFetchTask on streamApiUrl with a toast when the current URL is not http, or calls
 * onAllSourcesFailed when the error code is 100 or no source URLs remain.
 */
package com.lanbezo.fitCommon;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.widget.Toast;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
  final BasePlayerActivity activity;

  PlayerErrorListener(BasePlayerActivity paramBasePlayerActivity) {
    this.activity = paramBasePlayerActivity;
  }

  @Override
  public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2) {
    this.activity.hasError = Boolean.valueOf(true);
    // Any URL not starting with "http" counts as local; for an http URL with another code and
    // sources left, nothing more happens here.
    if (!this.activity.currentUrl.startsWith("http")) {
      new PlaylistFetchTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { this.activity.streamApiUrl });
      Toast.makeText(this.activity, this.activity.getString(R.string.local_play_error), Toast.LENGTH_SHORT).show();
    } else if (paramInt1 == 100 || this.activity.sourceIndex >= this.activity.sourceUrls.size()) {
      this.activity.onAllSourcesFailed();
    }

    return true;
  }
}
