/*
 * Drives the home page background video and the overlay above it from selection changes in the
 * leanback grids. Selecting the top row binds the latest lesson or recommendation, starts or
 * resumes playback, and fades the overlay away. Selecting another row or card pauses playback,
 * brings the overlay back, and loads the focused item's image into it. The video is a raw resource
 * copied once into a cache file by CopyVideoTask, and onPrepared marks it ready. The flags
 * enabled, videoReady, pausedByAnimation, and overlayShown coordinate these paths, and enable must
 * be called before overlay changes or overlay images take effect.
 */
package com.seldetec.up.page.main;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetec.common.async.ImageLoader;
import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.common.db.DbHelper;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.lesson.BaseLesson;
import com.seldetec.up.AppUtils;
import com.seldetec.up.R;
import com.seldetec.up.adapter.BaseViewHolder;
import com.seldetec.up.common.model.Subject;
import com.seldetec.up.common.model.TopRecommendation;
import com.seldetec.up.page.player.ijk.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The class serves both as a selection listener for the grids and as the player's prepared
 * listener, and the constructor registers the latter.
 */
public class MainVideoController extends OnChildViewHolderSelectedListener implements
        IMediaPlayer.OnPreparedListener {

    private Activity activity;
    /**
     * 主页动画视频播放器
     */
    private VideoView videoView;
    /**
     * 当前正在播放的视频地址
     */
    private String videoPath;
    /**
     * 标记视频是否加载完成可以播放
     */
    private boolean videoReady;
    /**
     * 标记视频动画是否被暂停（基于主页的显示隐藏）
     */
    private boolean pausedByAnimation;
    /**
     * 顶部推荐内容
     */
    private TopRecommendation recommendation;
    /**
     * Comes from the TOP_LESSON_DETAIL preference when cached. Otherwise playMainVideo reads it
     * from the database.
     */
    private LessonHistoryModel lessonHistory;
    private View overlayView; /* 蒙层遮罩 */
    private ImageView overlayImage; /* 蒙层图片 */

    private TextView logText;
    private BaseViewHolder currentHolder;
    private OnOverlayVisibilityListener visibilityListener;

    public MainVideoController(Activity activity) {
        this.activity = activity;

        videoView = activity.findViewById(R.id.videoView);
        overlayView = activity.findViewById(R.id.mengceng);
        overlayImage = activity.findViewById(R.id.mengceng_pic);

        // The video view takes no focus or clicks, so D-pad focus stays on the grids.
        videoView.setFocusable(false);
        videoView.setFocusableInTouchMode(false);
        videoView.setClickable(false);
        videoView.setOnPreparedListener(this);

        logText = activity.findViewById(R.id.tv_log_text);

        String lessonDetail = (String) PreferenceUtil.getPreference(this.activity,
                "TOP_LESSON_DETAIL", "");
        String recommendationJson = (String) PreferenceUtil.getPreference(activity,
                "TOP_RECOMMENDATION", "");
        // An empty preference means nothing is cached, so recommendation stays null and the
        // lesson's own text is shown.
        if (!TextUtils.isEmpty(recommendationJson)) {
            try {
                recommendation = new TopRecommendation(new JSONObject(recommendationJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // lessonHistory is created before parsing, so malformed JSON leaves it non-null with empty
        // fields. playMainVideo then skips the database fallback and binds nothing.
        if (!TextUtils.isEmpty(lessonDetail)) {
            lessonHistory = new LessonHistoryModel();
            try {
                JSONObject json = new JSONObject(lessonDetail);
                lessonHistory.lessonid = json.optString("lesson_id");
                lessonHistory.name = json.optString("lesson_name");
                lessonHistory.des = json.optString("lesson_desc");
                lessonHistory.clips = json.optString("lesson_clips");
                lessonHistory.isValid = false;
                lessonHistory.duration = json.optString("duration");
                lessonHistory.calorie = json.optString("calorie");
                lessonHistory.pic = json.optString("image");
                lessonHistory.locked = json.optBoolean("locked");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * main页列表选中事件处理
     */
    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                          int position, int subposition) {
        super.onChildViewHolderSelected(parent, child, position, subposition);
        // There are three cases: the main vertical list, a subject card row, and a lesson card
        // row. Selections from any other grid are ignored.
        if (parent instanceof VerticalGridView
                && parent.getId() == R.id.container_list) {
            if (position == 0) {
                playMainVideo((BaseViewHolder) child);
                // The flag stops the fade from restarting each time the top row is reselected.
                // setOverlayVisible returns early while disabled without setting it, so the fade
                // is retried on the next selection.
                if (!overlayShown) {
                    logMessage("position 0 show = true");
                    setOverlayVisible(true);
                }
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(true);
                }
            } else {
                if (overlayShown) {
                    logMessage("position not 0 show = false");
                    setOverlayVisible(false);
                }
                // For other rows, the overlay image follows whichever card currently holds focus
                // in that row. A subject without an image clears the overlay image.
                BaseViewHolder viewHolder = (BaseViewHolder) child;

                HorizontalGridView subList = (HorizontalGridView)
                        viewHolder.getView(R.id.main_subject_item_recyclerview);
                if (subList != null) {
                    View focused = subList.findFocus();
                    if (focused != null) {
                        Subject item = (Subject) focused.getTag();
                        if (item.hasNoImage()) {
                            overlayImage.setImageDrawable(null);
                        } else {
                            loadOverlayImage(item.image);
                        }
                    }
                }

                HorizontalGridView lessonSubList = (HorizontalGridView)
                        viewHolder.getView(R.id.main_lesson_item_recyclerview);
                if (lessonSubList != null) {
                    View focused = lessonSubList.findFocus();
                    if (focused != null) {
                        BaseLesson item = (BaseLesson) focused.getTag();
                        if (item != null) {
                            loadOverlayImage(item.image);
                        }
                    }
                }

                // Reporting false here makes a listening banner hide while the top row is not
                // selected.
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
        } else if (parent instanceof HorizontalGridView
                && parent.getId() == R.id.main_subject_item_recyclerview) {
            // Only a row that holds focus counts, so selections sent for unfocused rows change
            // nothing.
            if (parent.getFocusedChild() != null) {
                pauseVideo();
                if (overlayShown) {
                    logMessage("main_subject_item_recyclerview show = false");
                    setOverlayVisible(false);
                }
                BaseViewHolder viewHolder = (BaseViewHolder) child;
                if (viewHolder != null) {
                    if (viewHolder.data instanceof Subject) {
                        View view = viewHolder.getItemView();
                        // Only the focused card's image is loaded, not that of a card selected
                        // without focus.
                        if (view.hasFocus()) {
                            Subject item = (Subject) viewHolder.data;
                            if (item.hasNoImage()) {
                                overlayImage.setImageDrawable(null);
                            } else {
                                loadOverlayImage(item.image);
                            }
                        }
                    }
                }
            }
        } else if (parent instanceof HorizontalGridView
                && parent.getId() == R.id.main_lesson_item_recyclerview && parent.getFocusedChild() != null) {
            // As in the subject row, only a selection with a focused child pauses the video and
            // hides the overlay (not the one leanback sends while laying out the row's first card).
            pauseVideo();
            if (overlayShown) {
                setOverlayVisible(false);
                logMessage("main_lesson_item_recyclerview show = false");
            }
            BaseViewHolder viewHolder = (BaseViewHolder) child;
            if (viewHolder != null) {
                if (viewHolder.data instanceof BaseLesson) {
                    if (viewHolder.getItemView().hasFocus()) {
                        BaseLesson item = (BaseLesson) viewHolder.data;
                        loadOverlayImage(item.image);
                    }
                }
            }
        }
    }

    public void loadOverlayImage(String url) {
        // Calls are ignored while disabled or after release has cleared the image view.
        if (overlayImage != null && enabled) {
            ImageLoader.loadImage(activity, url, overlayImage);
        }
    }

    private void playMainVideo(BaseViewHolder holder) {
        logMessage("playMainVideo()");
        if (holder != null) {
            this.currentHolder = holder;
            // The database is read only while no lesson is held. Once a lesson is found it is
            // kept, and a null result means the read is tried again on the next selection.
            if (lessonHistory == null) {
                lessonHistory = DbHelper.getLatestHistory(activity);
            }
            // The title and description come from the recommendation when one is cached, otherwise
            // from the lesson. The go button is always bound to the lesson.
            if (lessonHistory != null && !TextUtils.isEmpty(lessonHistory.lessonid)) {
                if (recommendation == null) {
                    holder.setText(R.id.main_title, lessonHistory.name)
                            .setText(R.id.main_des, lessonHistory.des)
                            .bind(R.id.main_go, lessonHistory);
                } else {
                    holder.setText(R.id.main_title, recommendation.getName())
                            .setText(R.id.main_des, recommendation.getDes())
                            .bind(R.id.main_go, lessonHistory);
                }
            }
        }

        // On first run the raw video is copied in the background and the URI is set when the copy
        // finishes; copies run one after another, so a later one finds the whole file. Later runs
        // reset the URI only if a path was already recorded.
        File localFile = AppUtils.getCacheFile(activity, "my_video_file.mp4");
        if (localFile != null && !localFile.exists()) {
            new CopyVideoTask().executeOnExecutor(
                    AsyncTask.SERIAL_EXECUTOR);
        } else if (localFile != null && localFile.exists()) {
            if (!TextUtils.isEmpty(videoPath)) {
                videoView.setVideoURI(Uri.parse(videoPath));
            }
        }

        videoView.setOnPreparedListener(this);

        // Playback starts here only once the player is prepared and the hide animation has not
        // paused it. Resuming after that pause goes through loadVideo when the overlay is shown
        // again.
        if (videoView != null
                && !videoView.isPlaying()
                && videoReady
                && !pausedByAnimation
                && videoView != null) {
            videoView.start();
        }
    }

    /**
     * 视频暂停
     */
    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /*
    * 释放对象
    * */
    public void release() {
        // Nulling the views makes later task results, animation ends, and overlay image loads skip
        // their view work.
        videoView = null;
        overlayImage = null;
        videoReady = false;
    }

    /**
     * 复制raw中视频文件到本地文件，并设置播放地址
     */
    private class CopyVideoTask extends
            AsyncTask<Void, Void, Boolean> {

        /**
         * Kept as a field so onPostExecute can read the path resolved in the background.
         */
        File localFile;

        @Override
        protected Boolean doInBackground(Void... args) {
            localFile = AppUtils
                    .getCacheFile(activity, "my_video_file.mp4");
            // An existing file counts as success, so the URI is still set without copying again.
            if (localFile != null && localFile.exists()) {
                return true;
            }
            InputStream rawInputStream = activity.getResources()
                    .openRawResource(R.raw.my_video_file);
            try {
                boolean written = AppUtils.writeToFile(rawInputStream,
                        localFile);
                // Success requires both the write result and the file on disk. An IOException or a
                // failed write returns false, and onPostExecute then sets nothing.
                if (written && localFile.exists()) {
                    return true;
                }
            } catch (IOException e) {
                logMessage("Exception:" + e.getMessage());
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean copied) {
            logMessage("onPostExecute: " + copied);
            if (copied) {
                if (videoView != null) {
                    // Recording the path here means a later loadVideo finds it equal and only
                    // resumes, instead of resetting the player.
                    videoPath = localFile.getAbsolutePath();
                    logMessage("PlayRawTask : " + videoPath);
                    videoView.setVideoURI(Uri.parse(videoPath));
                }
            }
        }
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        // Besides pausing, clearing enabled turns setOverlayVisible and loadOverlayImage into
        // no-ops.
        enabled = false;
        pauseVideo();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Looping keeps the background video repeating without further calls.
        mp.setLooping(true);
        updateCustomButton();
        // Only the first prepare fades the overlay away. Later prepares after a new URI leave the
        // overlay as it is.
        if (!videoReady) {
            setOverlayVisible(true);
        }
        videoReady = true;
        logMessage("onPrepared : " + (videoView != null) + " == " + pausedByAnimation);
    }

    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private boolean enabled;
    private boolean overlayShown = false;

    private void setOverlayVisible(boolean show) {
        if (!enabled) {
            return;
        }
        // The flag records the requested state before the animation runs, so repeated selections
        // do not restart the same transition.
        this.overlayShown = show;
        logMessage("videoShowOrHideAnimator : " + show);
        if (show) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }

    private void showOverlay() {
        // Each fade is created once with a 2000 ms duration and its end listener, then reused on
        // every call.
        if (fadeOutAnimation == null) {
            fadeOutAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.anim_alpha_out);
            fadeOutAnimation.setDuration(2000);
            fadeOutAnimation.setAnimationListener(showVideoListener);
        }
        // The video starts or resumes before the fade, so it is already playing when the overlay
        // clears.
        loadVideo();
        overlayView.startAnimation(fadeOutAnimation);
        overlayView.setVisibility(View.VISIBLE);
    }

    private void hideOverlay() {
        if (fadeInAnimation == null) {
            fadeInAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.anim_alpha_in);
            fadeInAnimation.setDuration(2000);
            fadeInAnimation.setAnimationListener(pauseVideoListener);
        }
        overlayView.startAnimation(fadeInAnimation);
        // The overlay is hidden at once while the fade runs, and pauseVideoListener makes it
        // visible again and pauses the video when the fade ends.
        overlayView.setVisibility(View.GONE);
    }

    private Animation.AnimationListener showVideoListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // When the fade-out ends, the overlay is removed and the video view is shown.
            if (overlayView != null) {
                overlayView.setVisibility(View.GONE);
            }

            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private Animation.AnimationListener pauseVideoListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (overlayView != null) {
                overlayView.setVisibility(View.VISIBLE);
            }

            if (videoView != null) {
                videoView.pause();
                // Marks the pause so playMainVideo will not start the video and loadVideo knows
                // to resume it.
                pausedByAnimation = true;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public void setVisibilityListener(OnOverlayVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public interface OnOverlayVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public void logMessage(String message) {
    }

    private void loadVideo() {
        Log.d("TestDev --> ", "loadVideoWhenAnimation()");
        File localFile = AppUtils.getCacheFile(activity, "my_video_file.mp4");
        // For example, on the first show videoPath is null and differs from the cache path, so the
        // player is reset, loads the file, and starts. When the paths are equal, it only resumes,
        // and only if the hide animation had paused it.
        if (localFile != null && !localFile.getAbsolutePath().equals(videoPath)) {
            if (videoView != null) {
                videoPath = localFile.getAbsolutePath();
                Log.e("devtest", "mVideoPath playMainVideo3 set: " + videoPath);
                videoView.reset();
                videoView.setVideoPath(videoPath);
                videoView.start();

                pausedByAnimation = false;
            }
        } else {
            if (videoView != null && pausedByAnimation) {
                videoView.start();
                pausedByAnimation = false;
            }
        }
    }

    /**
     * 更新定制按钮文案
     */
    private void updateCustomButton() {
        if (currentHolder != null) {
            // Runs from onPrepared, so the button text changes only after playMainVideo has stored
            // a holder. The string is picked by the user's customized flag.
            boolean customized = UserInfo.isCustomized(activity);
            int id = customized ? R.string.custom_main_btn_txt2 : R.string.custom_main_btn_txt;
            currentHolder.setText(R.id.user_custom, activity.getString(id));
        }
    }
}
