/*
 * Handles the two timed messages on the player's progress handler. PROGRESS_TICK runs every
 * second: it records the position, marks playback as started once the position advances, and calls
 * onProgressTick. ERROR_TICK is first posted ERROR_TIME ms after a playlist loads. If playback is
 * still under 500 ms in, it moves to the next playlist URL. After the last entry it falls back to
 * TencentUrlTask or reports an error.
 */
package com.lanbezo.fitCommon;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

class PlayerMessageCallback implements Handler.Callback {
    final BasePlayerActivity context;

    PlayerMessageCallback(BasePlayerActivity context) {
        this.context = context;
    }

    protected static final int PROGRESS_TICK = 2081;
    protected static final int ERROR_TICK = 293;
    /**
     * Milliseconds before an ERROR_TICK checks whether the current source got past its start.
     */
    protected static final int ERROR_TIME = 15000;

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        if (msg.what == PROGRESS_TICK) {
            if (context.videoView.isPlaying() && !context.videoView.isBuffering()
                    && context.videoView.getCurrentPosition() > context.lastPosition && !context.playStarted) {
                context.playStarted = true;
            }
            context.lastPosition = context.videoView.getCurrentPosition();
            context.onProgressTick();
            context.progressHandler.sendEmptyMessageDelayed(PROGRESS_TICK, 1000);
        } else {
            // At 500 ms or more the source counts as working and no new ERROR_TICK is posted,
            // which ends the check chain.
            if (msg.what == ERROR_TICK && context.videoView.getCurrentPosition() < 500) {
                context.playlistIndex++;
                if (context.playlistIndex < context.playlist.size()) {
                    context.playUrl((String) context.playlist.get(context.playlistIndex));
                    // Rearms the check for each new entry. With three failing URLs, entries 1 and
                    // 2 start 15 s and 30 s after the list loads, and the fallback runs at 45 s.
                    context.progressHandler.sendEmptyMessageDelayed(ERROR_TICK, ERROR_TIME);
                } else {
                    if (!TextUtils.isEmpty(context.txUrl)) {
                        new TencentUrlTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context.txUrl);
                    } else {
                        context.onPlaybackError();
                    }
                }

                // The disclaimer and toast appear on every switch, including the fallback and
                // error paths.
                context.disclaimerView.setText(context.getResources().getString(StringIds.player_settings_disclaimer));
                Toast.makeText(context,StringIds.change_m3u8, Toast.LENGTH_SHORT).show( );
            }
            // Any message other than PROGRESS_TICK returns false, so the Handler's own
            // handleMessage also receives it.
            handled = false;
        }
        return handled;
    }
}
