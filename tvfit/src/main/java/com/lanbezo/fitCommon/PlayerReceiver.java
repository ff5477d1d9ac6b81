/*
 * Reacts to the screen and connectivity broadcasts registered by BasePlayerActivity.setupPlayer.
 * Screen off suspends the video and finishes the activity. Losing the network finishes the
 * activity with a toast unless a local file is playing. Screen-on broadcasts arrive but nothing
 * handles them.
 */
package com.lanbezo.fitCommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

public class PlayerReceiver extends BroadcastReceiver {

	final BasePlayerActivity activity;
	public PlayerReceiver(BasePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Log.i("playerdev", "ACTION_SCREEN_OFF");
			activity.videoView.suspend();
			activity.finish();
		}else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{

			if (!NetworkUtils.isOnline(context))
			{
				if(!activity.fromLocal) {// 非本地视频 且线上获取
					Toast.makeText(activity.getApplicationContext(), StringIds.player_network, Toast.LENGTH_SHORT).show();
					activity.finish();
				}

			}

		}

	}
}
