/*
 * Fetches a JSON array of stream URLs off the UI thread and starts playing the first one.
 * doInBackground downloads and parses the list. onPostExecute runs on the UI thread, stores the
 * list, plays entry 0 and arms the ERROR_TICK fallback in PlayerMessageCallback. An empty result
 * goes to TencentUrlTask when txUrl is set, otherwise to onPlaybackError.
 */
package com.lanbezo.fitCommon;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

class PlaylistFetchTask extends AsyncTask<String, Integer, ArrayList> {

    final BasePlayerActivity context;

    PlaylistFetchTask(BasePlayerActivity context) {
        this.context = context;
    }

    /**
     * The fetch is tried a second time when the first returns null or empty. getString also
     * converts non-string elements, such as numbers, to text.
     */
    protected ArrayList parseUrls(String... params) {
        String streamUrl = params[0];
        ArrayList ret = new ArrayList();
        String str = HttpUtils.fetchText(streamUrl);
        if (TextUtils.isEmpty(str)) {
            str = HttpUtils.fetchText(streamUrl);
        }
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                ret.add(jsonArray.getString(i));
            }
        } catch (Exception ex) {
            // 解析失败时返回已解析的部分
        }
        return ret;
    }

    protected void onPlaylistLoaded(ArrayList result) {
        if (result != null && result.size() > 0) {
            context.playUrl((String) result.get(0));
            // Stored so the ERROR_TICK handler can step through later entries.
            context.playlist = result;
            // Guarded because setupPlayer starts this task before it assigns progressHandler.
            if (context.progressHandler != null) {
                context.progressHandler.sendEmptyMessageDelayed(PlayerMessageCallback.ERROR_TICK, PlayerMessageCallback.ERROR_TIME);
            }
        } else {
            if (!TextUtils.isEmpty(context.txUrl)) {
                new TencentUrlTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context.txUrl);
            } else {
                context.onPlaybackError();
            }
        }
    }

    @Override
    protected ArrayList doInBackground(String... params) {
        return parseUrls(params);
    }

    @Override
    protected void onPostExecute(ArrayList result) {
        onPlaylistLoaded(result);
    }
}
