/*
 * Handles MediaPlayer errors by setting errorOccurred, which suppresses the completion hook. For a
 * URL not starting with http, it refetches the playlist from streamApi and shows a toast. For http
 * URLs it calls onPlaybackError only on a server-died error or when playlistIndex is past the
 * list's end. Otherwise recovery is left to any pending ERROR_TICK.
 */
package com.lanbezo.fitCommon;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.widget.Toast;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final BasePlayerActivity context;

    VideoErrorListener(BasePlayerActivity context) {
        this.context = context;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        context.errorOccurred = true;

        // 本地播放有错误需要播放 切到其他的视频 选集换台

        if (!context.url.startsWith("http")) {

            new PlaylistFetchTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.context.streamApi);
            Toast.makeText(context, context.getString(StringIds.local_play_error), Toast.LENGTH_SHORT).show();


        } else {
            if (framework_err == MediaPlayer.MEDIA_ERROR_SERVER_DIED || context.playlistIndex >= context.playlist.size()) {
                context.onPlaybackError();
            }
        }

        // Returning true marks the error as handled by this listener.
        return true;
    }
}
