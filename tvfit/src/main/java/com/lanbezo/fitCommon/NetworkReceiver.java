/*
 * Closes the player screen it was given when the device screen turns off, pausing the video first,
 * or when a connectivity change leaves no network during streamed playback, after a short toast.
 */
package com.lanbezo.fitCommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

public class NetworkReceiver extends BroadcastReceiver
{
  final BasePlayerActivity activity;

  public NetworkReceiver(BasePlayerActivity paramBasePlayerActivity)
  {
    this.activity = paramBasePlayerActivity;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
      this.activity.videoView.pause();
      this.activity.finish();
    }
    // Local playback needs no network, so losing the connection only ends streamed playback; both
    // checks run on every broadcast.
    if (paramIntent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && (!NetworkUtils.isConnected(paramContext)) && (!activity.isLocalPlayback)) {
      Toast.makeText(this.activity.getApplicationContext(), R.string.player_network, Toast.LENGTH_SHORT).show();
      this.activity.finish();
    }
  }
}
