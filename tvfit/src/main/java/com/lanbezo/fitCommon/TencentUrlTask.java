/*
 * Resolves txUrl into a playable URL in the background through NetworkUtils.resolveTencent, then
 * plays it on the UI thread and switches the disclaimer text. Starts when the playlist is empty or
 * every entry failed the ERROR_TICK check.
 */
package com.lanbezo.fitCommon;

import android.os.AsyncTask;
import android.text.TextUtils;

class TencentUrlTask extends AsyncTask<String, Integer, String> {
    final BasePlayerActivity context;

    TencentUrlTask(BasePlayerActivity context) {
        this.context = context;
    }

    protected String resolveUrl(String... params) {
        String streamUrl = params[0];
        // Offline returns null, which onUrlResolved treats as failure.
        if (NetworkUtils.isOnline(this.context))
            return NetworkUtils.resolveTencent(streamUrl);
        else
            return null;
    }

    protected void onUrlResolved(String wkUrl) {
        // While paused nothing happens for either outcome: no playback and no error hook.
        if (!TextUtils.isEmpty(wkUrl) && !this.context.paused) {
            this.context.playUrl(wkUrl);
            context.disclaimerView.setText(context.getResources().getString(StringIds.player_settings_disclaimer_tengxun));
        } else
            if (!this.context.paused)
                context.onPlaybackError();
    }

    @Override
    protected String doInBackground(String... params) {
        return resolveUrl(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onUrlResolved(result);
    }
}
