/*
 * Shows one LessonActionItem passed in the "action" extra: its name and duration as text, and its
 * video, which a CourseDownloader fetches first and the VideoView then plays on loop from the
 * cache file. The download starts in onCreate, and onFinish starts playback only if the cached
 * file exists. onDestroy cancels the downloads and releases the player.
 */
package com.seldetec.up.page.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.seldetec.common.lesson.LessonActionItem;
import com.seldetec.up.AppUtils;
import com.seldetec.up.R;
import com.seldetec.up.download.CourseDownloader;
import com.seldetec.up.page.player.ijk.widget.VideoView;

import java.io.File;
import java.util.Collections;

/**
 * One step of a lesson on its own: its name and duration, and its video, fetched and played in a loop.
 */
public class ActionActivity extends Activity {
    private CourseDownloader downloader;
    private VideoView videoView;

    /**
     * Puts the action as a parcel under "action" and the caller's label under "from".
     */
    public static void launch(Activity activity, LessonActionItem action, String from) {
        Intent intent = new Intent(activity, ActionActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        final LessonActionItem action = getIntent().getParcelableExtra("action");
        if (action == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.action_title)).setText(action.name);
        ((TextView) findViewById(R.id.action_time)).setText(action.duration);
        videoView = findViewById(R.id.action_video);
        // Only onFinish reacts; start, progress and error callbacks do nothing, so a failed
        // download leaves the video area without playback.
        downloader = CourseDownloader.create(this, new CourseDownloader.DownloadListener() {
            public void onStart() {
            }

            public void onProgress(float progress) {
            }

            public void onFinish() {
                File file = AppUtils.getCacheFile(ActionActivity.this, action.video);
                if (videoView != null && file != null && file.exists()) {
                    // Looping is set on the player once it is prepared, so each time the video
                    // ends it starts over.
                    videoView.setOnPreparedListener(player -> player.setLooping(true));
                    videoView.setVideoURI(Uri.fromFile(file));
                    videoView.start();
                }
            }

            public void onError(String message) {
            }
        });
        // Passes a single-entry map from the video address to its MD5.
        downloader.download(Collections.singletonMap(action.video, action.videoMd5));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloader != null) downloader.cancelAll();
        if (videoView != null) videoView.release();
    }
}
