/*
 * Shows one lesson's detail page and lets the user start it on a TV-style screen. It reads the
 * lesson id from the host activity's intent, paints a cached cover, and asks the server for the
 * lesson detail. Depending on the lock and "formal" values in that answer, it plays a looping
 * preview clip, opens the pay page, or clears the account and prompts for login. Two mode buttons
 * (learning is type 1, training is type 0) fetch a course description, download its files through
 * CourseDownloader and launch PlayerActivity with request code 600, whose results onActivityResult
 * handles. The downloading flag, set by markDownloading and cleared by markDownloadDone, keeps a
 * second mode press from starting another download while one runs.
 */
package com.seldetec.up.page.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.ApplicationHooks;
import com.seldetec.common.async.FileUtil;
import com.seldetec.common.async.ImageLoader;
import com.seldetec.common.async.MemoryWatcher;
import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.common.async.ScreenUtils;
import com.seldetec.common.async.WeakActivityHandler;
import com.seldetec.common.core.EventTracker;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.db.DbHelper;
import com.seldetec.common.lesson.LessonActionItem;
import com.seldetec.common.lesson.LessonDetail;
import com.seldetec.common.lesson.RecommendModel;
import com.seldetec.common.page.BaseFragment;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.common.widget.FoucsAnimatRelativeLayout;
import com.seldetec.up.AppUtils;
import com.seldetec.up.R;
import com.seldetec.common.async.ShadowOverlayUtil;
import com.seldetec.up.ViewAnimUtils;
import com.seldetec.up.common.api.ApiRequests;
import com.seldetec.up.common.user.UserPrefs;
import com.seldetec.up.common.widget.DrawingChildInOrderRelativeLayout;
import com.seldetec.up.common.widget.FocusTextView;
import com.seldetec.up.common.widget.WkProgressBar;
import com.seldetec.up.download.CourseDownloader;
import com.seldetec.up.page.InfoActivity;
import com.seldetec.up.page.action.ActionActivity;
import com.seldetec.up.page.dialog.ErrorDialog;
import com.seldetec.up.page.dialog.LoginPromptDialog;
import com.seldetec.up.page.dialog.RenewDialog;
import com.seldetec.up.page.dialog.UpgradeNoticeDialog;
import com.seldetec.up.page.player.PlayerActivity;
import com.seldetec.up.page.player.PlayerFragment;
import com.seldetec.up.page.player.model.PlayerInfo;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.lanbezo.lc.DensityUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registered in bindViews as child focus and click listener of the mode layout; onFocusChange and
 * onClick act only on DrawingChildInOrderRelativeLayout views carrying the two mode ids, so other
 * views passed in are ignored.
 */
public class VideoDetailsFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener,
        FoucsAnimatRelativeLayout.ChildFocusListener, FoucsAnimatRelativeLayout.ChildClickListener {

    // 定义handler
    private FragmentHandler handler;
    /**
     * Read from the intent in onCreateView and again in loadLesson; it is both the id sent to the
     * server and the preference key under which the cover URL is cached.
     */
    private String lessonId;
    /**
     * Stays null until a course description parses in startDownload; the download finish callback
     * then passes its play items to the player.
     */
    private PlayerInfo playerInfo;

    /**
     * Null until the first detail answer arrives, so the steps adapter reports zero items before
     * then.
     */
    private LessonDetail lesson;
    /**
     * True between onResume and onPause; the mode download finish callback checks it before
     * launching the player.
     */
    private boolean resumed;

    /**
     * Start time and mode of the running mode download; both feed the elapsed time reported on
     * success, failure, or a "drop" in onDestroy.
     */
    private long downloadStartTime;
    private int downloadMode;

    private TextView titleView;
    private TextView difficultyView;
    private TextView descView;
    private WkProgressBar intensityProgress;

    /**
     * Set to null by releaseResources; every later use checks for null so callbacks arriving after
     * release do nothing.
     */
    private VideoView videoView;
    /**
     * Covers the preview area until the preview clip has been downloaded and starts playing.
     */
    private View videoMask;

    private View backgroundView;

    private StepsAdapter stepsAdapter;
    private TextView stepsTitleView;

    private FocusTextView learningModeText;
    private FocusTextView trainingModeText;

    /**
     * Taken from the intent's "open_from" extra and passed along with the detail request.
     */
    private String openFrom;

    /**
     * Cover URL cached for this lesson; bindLesson compares against it so the preference is
     * rewritten only when the server sends a different image.
     */
    private String coverUrl;

    /**
     * Guards the two mode buttons: while true, a press only shows a notice instead of starting
     * another download.
     */
    private boolean downloading;

    /**
     * One toast reused by showToast, so a new message replaces the shown one instead of queuing
     * behind it.
     */
    private Toast toast;
    /**
     * Counts MENU presses on the training button; reset by the handler after two seconds or when
     * the info page opens.
     */
    private int tapCount = 0;

    /**
     * Reads the fragment back through weakReference and does nothing once it is gone; message 1 is
     * the delayed reset posted by keyListener.
     */
    private static class FragmentHandler extends WeakActivityHandler {
        public FragmentHandler(VideoDetailsFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoDetailsFragment fragment = (VideoDetailsFragment) weakReference.get();
            if (fragment != null) {
                switch (msg.what) {

                    case 1:
                        fragment.tapCount = 0;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler must exist before the view is built, since keyListener uses it on the first
        // MENU press.
        super.onCreate(savedInstanceState);
        // 实例化handler
        handler = new FragmentHandler(this);
    }

    @Override
    public void onStart() {
        // The ijk native libraries are loaded here, before the preview VideoView can play; the
        // profiling begun here is ended in onStop.
        super.onStart();
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    @Override
    public void onStop() {
        // Cancelling the toast here keeps a download notice from lingering after the page is
        // hidden.
        super.onStop();
        IjkMediaPlayer.native_profileEnd();
        cancelToast();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The order matters: views are bound before loadLesson so that the asynchronous detail
        // answer finds learningModeText and the other fields already set.
        View v = inflater.inflate(R.layout.fragment_video_details, container, false);

        backgroundView = v.findViewById(R.id.video_details_bg);

        // The cached cover comes from a previous bindLesson for the same lesson. An empty result
        // falls back to the bundled background.
        lessonId = getActivity().getIntent().getStringExtra("lesson_id");
        coverUrl = (String) PreferenceUtil.getPreference(getActivity(), lessonId, "");

        if (!TextUtils.isEmpty(coverUrl)) {
            // The screen size is passed through MemoryWatcher.limitSize before it becomes the
            // decode size given to Glide.
            int width = MemoryWatcher.limitSize(ScreenUtils.getScreenWidth(getActivity()));
            int height = MemoryWatcher.limitSize(ScreenUtils.getScreenHeight(getActivity()));
            Glide.with(getActivity()).load(coverUrl).crossFade()
                    .priority(Priority.HIGH).override(width, height).placeholder(R.drawable.bg).error(R.drawable.bg)
                    .fallback(R.drawable.bg).animate(R.anim.anim_alpha_in).into(ImageLoader.target(backgroundView));
        } else {
            ImageLoader.loadResource(getActivity(), R.drawable.bg, backgroundView);
        }
        HorizontalGridView stepsView = v.findViewById(R.id.video_details_steps);
        // The adapter starts empty, because lesson is still null; bindLesson refreshes it once the
        // detail arrives.
        stepsAdapter = new StepsAdapter();
        stepsView.setAdapter(stepsAdapter);
        stepsView.setHorizontalMargin(DensityUtil.scale(40));
        bindViews(v);
        loadLesson(getActivity().getIntent());
        // Created once with empty text; showToast only swaps the text.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
        TalkingDataAnalytics.getInstance().trackEvent("page_create", "details");
        return v;
    }

    /**
     * Event 273 is the one subscribed just before the pay page opens. When it arrives, a user who
     * is still unpaid closes the page, and a paid user reloads the detail from the current intent.
     */
    @Override
    public void onEvent(int what, Object object) {
        if (getActivity() == null) {
            return;
        }
        switch (what) {
            case 273:
                if (!UserInfo.isPaidUser(getActivity())) {
                    getActivity().finish();
                } else {
                    loadLesson(getActivity().getIntent());
                }
                break;
        }
    }

    /**
     * Stores the intent on the activity, so later reads of getIntent, such as the reload in
     * onEvent, use the same lesson id and open_from. The answer goes to DetailResponseCallback.
     */
    public void loadLesson(Intent intent) {
        lessonId = intent.getStringExtra("lesson_id");
        openFrom = intent.getStringExtra("open_from");
        getActivity().setIntent(intent);
        ApiRequests.loadLessonDetail(getActivity(), lessonId, String.valueOf(UserPrefs
                .getUserId(getActivity())), openFrom, new DetailResponseCallback());
    }

    @Override
    public void onPositionChanged(int primary, int secondary) {

    }

    private class DetailResponseCallback extends JsonCallback {
        @Override
        public void onFailure(int statusCode, Throwable throwable) {

            if (getActivity() != null) {
                showErrorDialog("");
            }
        }

        @Override
        public void onSuccess(JSONObject jsonObj) {
            if (getActivity() == null || jsonObj == null) {
                return;
            }
            // A missing "formal" yields 0, and a missing "locked" counts as unlocked.
            int formal = jsonObj.optInt("formal");
            boolean lockDetailFlag = jsonObj.optBoolean("locked", false);
            boolean isPaidUser = UserInfo.isPaidUser(getActivity());
            int lockedSource = jsonObj.optInt("lock_mode", -1);
            boolean isTrialMode = UserInfo.isTrialMode(getActivity());
            // A lesson locked with lock_mode 2 is treated as unlocked for a user in trial mode.
            if (lockedSource == 2 && isTrialMode)  {
                lockDetailFlag = false;

            }
            // The lesson is bound before any branch below, so the pay page, the preview and the
            // login prompt all appear over filled-in details.
            bindLesson(jsonObj);
            if(!lockDetailFlag){
                if (!isPaidUser){
                    TalkingDataAnalytics.getInstance().trackEvent("details", "click_free_video_user_without_payment");

                } else {
                    TalkingDataAnalytics.getInstance().trackEvent("details", "click_free_video_paid_user");
                }

            }

            // Worked cases: formal 0 and locked opens the pay page; formal 1 and locked plays the
            // preview; formal 3 and unlocked plays the preview; formal 2 or 3 and locked falls to
            // the expired branch.
            if ((3 != formal && 2 != formal) || !lockDetailFlag) {
                if (1 != formal && lockDetailFlag) {
                    // Subscribing before opening the pay page lets onEvent receive the pay result.
                    subscribeEvent(273, null);
                    // 续费
                    LessonRouter.openPay(getActivity(), 273,
                            "details");
                    Log.v("ALEXLEE", "VideoDetail: " + lessonId);
                } else {
                    // 试用
                    loadPreviewVideo();
                    if (isPaidUser && 1 == formal) {
                        TalkingDataAnalytics.getInstance().trackEvent("details", "click_locked_video_paid_user");
                    }
                }
            } else {
                //  过期
                UserInfo.clearAccount(getActivity());
                // Every outcome of this dialog, login, cancel or plain dismiss, finishes the
                // activity, since the account has just been cleared.
                final LoginPromptDialog loginDialog = LoginPromptDialog.newInstance(
                        getString(R.string.invalid_login), getString(R.string
                                .please_login_again), getString(R.string.log_in),
                        getString(R.string.cache_clean_cancel_btn));
                loginDialog.setIcon(R.drawable.login_icn);
                loginDialog.setLoginListener(new LoginPromptDialog.LoginListener() {
                    @Override
                    public void onLogin() {
                        LessonRouter.openLogin(getActivity(), "");
                        getActivity().finish();
                        TalkingDataAnalytics.getInstance().trackEvent("details_goto_login");
                    }

                    @Override
                    public void onCancel() {
                        getActivity().finish();
                        TalkingDataAnalytics.getInstance().trackEvent("details_cancel_login");
                    }
                });
                loginDialog.setDismissListener(new LoginPromptDialog.DismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getActivity().finish();
                    }
                });
                loginDialog.show(getFragmentManager(), "login");
                TalkingDataAnalytics.getInstance().trackEvent("details_notify_login");
            }
        }
    }

    /**
     * Confirming dismisses with state loss allowed and then finishes the activity; an empty msg is
     * passed for request failures.
     */
    private void showErrorDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        final ErrorDialog dialog = ErrorDialog.newInstance(msg);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
                getActivity().finish();
            }
        });
        dialog.show(getFragmentManager(), "failed");
        TalkingDataAnalytics.getInstance().trackEvent("details",
                "details_show_feedback");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 600 is the code PlayerActivity is launched with at the end of a mode download.
        if (requestCode == 100) {
            switch (resultCode) {
                case 102:
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        } else if (requestCode == 600) {
            if (resultCode == PlayerFragment.RESULT_RECOMMEND) {
                // The recommend result must carry a "recommend_model" extra; this page is finished
                // and a new detail page opens for that lesson with "player_recommend" as its
                // source.
                RecommendModel model = data.getParcelableExtra("recommend_model");
                getActivity().finish();
                DetailsActivity.launch(getActivity(), String.valueOf(model.lessonId), model.lessonTitle, model.image,
                        "player_recommend");
            } else if (resultCode == PlayerFragment.RESULT_FINISH) {
                // A finished course asks the server for a prompt; only a non-empty
                // playFinisDialog.img shows the upgrade notice, and a failed request shows
                // nothing.
                ApiRequests.loadPrompt(getActivity(), new JsonCallback() {
                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        if (jsonObj != null) {
                            JSONObject playFinisDialog = jsonObj.optJSONObject("playFinisDialog");
                            if (playFinisDialog != null) {
                                String url = playFinisDialog.optString("img", "");
                                if (!TextUtils.isEmpty(url)) {
                                    UpgradeNoticeDialog.newInstance().setImageUrl(url)
                                            .show(getFragmentManager(), "notify_upgrade");
                                }
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Builds LessonDetail from the answer, refreshes the steps list, caches a changed background
     * under lessonId so the next opening of this lesson paints it at once in onCreateView, then
     * fills the texts and both mode buttons.
     */
    private void bindLesson(JSONObject jsonObj) {
        if (jsonObj == null) {
            getActivity().finish();
        }
        lesson = new LessonDetail(jsonObj);
        stepsAdapter.notifyDataSetChanged();
        TalkingDataAnalytics.getInstance().trackEvent(
                "details_lesson_name", lesson.lessonName);

        if (!TextUtils.isEmpty(lesson.bgImage) && !lesson.bgImage.equals(coverUrl) && getActivity() != null) {
            PreferenceUtil.putPreference(getActivity(), lessonId, lesson.bgImage);
        }

        bindDetail(lesson);

        // Each mode button shows the several_mins text unless the lesson supplies its own time for
        // that mode.
        String learningTimeString = getString(R.string.several_mins);
        if (lesson != null && !TextUtils.isEmpty(lesson.learningModeTime)) {
            learningTimeString = lesson.learningModeTime;
        }
        learningModeText.setTexts(learningTimeString, getString(R.string.learning_mode_focused));

        String trainingTimeString = getString(R.string.several_mins);
        if (lesson != null && !TextUtils.isEmpty(lesson.trainingModeTime)) {
            trainingTimeString = lesson.trainingModeTime;
        }
        trainingModeText.setTexts(trainingTimeString, getString(R.string.training_mode_focused));
        trainingModeText.setNormalText(getString(R.string.training_mode));
    }

    /**
     * Created per preview request and cancelled in releaseResources.
     */
    private CourseDownloader previewDownloader;

    /**
     * Downloads the preview clip as a one-entry map from lesson.lessonClips to lesson.clipsMd5,
     * then plays the cached file on loop. Start, progress and error are ignored, so a failed
     * preview just leaves the mask up.
     */
    private void loadPreviewVideo() {
        final String previewKey = lesson.lessonClips;
        previewDownloader = CourseDownloader.create(getActivity(),
                new CourseDownloader.DownloadListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onFinish() {
                        // The finished file is looked up in the cache by the same key that was
                        // downloaded; a missing file or a released videoView ends the callback
                        // silently.
                        File videoFile = AppUtils.getCacheFile(getActivity(), previewKey);
                        if (videoFile == null || !videoFile.exists() || videoView == null) {
                            return;
                        }
                        videoMask.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        String path = videoFile.getAbsolutePath();
                        videoView.setVideoURI(Uri.parse(path));
                        // Looping is switched on once the player is prepared, so the clip repeats
                        // for as long as the page stays open.
                        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(IMediaPlayer iMediaPlayer) {
                                iMediaPlayer.setLooping(true);
                            }
                        });
                        videoView.start();
                    }

                    @Override
                    public void onError(String message) {

                    }
                });

        Map<String, String> params = new HashMap<String, String>();
        params.put(previewKey, lesson.clipsMd5);
        previewDownloader.download(params);
    }

    /**
     * The video view is made unfocusable so D-pad focus moves only between the mode buttons and
     * the steps row. The learning button takes first focus, and the MENU counter listener is
     * attached to the training button only.
     */
    private void bindViews(View v) {
        titleView = v.findViewById(R.id.video_details_title);
        intensityProgress = v.findViewById(R.id.video_details_intensity_progress);
        difficultyView = v.findViewById(R.id.video_details_difficulty_des);
        descView = v.findViewById(R.id.video_details_des);
        videoView = v.findViewById(R.id.details_fragment_video_view);
        videoView.setFocusable(false);
        videoView.setClickable(false);
        videoView.setFocusableInTouchMode(false);
        videoMask = v.findViewById(R.id.details_fragment_video_mask);
        stepsTitleView = v.findViewById(R.id.video_details_steps_title);
        FoucsAnimatRelativeLayout layout = v.findViewById(R.id.video_details_mode);
        layout.setChildFocusChangeListener(this);
        layout.setChildClickListener(this);
        learningModeText = v.findViewById(R.id.video_details_mode_text1);
        trainingModeText = v.findViewById(R.id.video_details_mode_text2);

        trainingModeText.setNormalText(getString(R.string.training_mode));
        learningModeText.setNormalText(getString(R.string.learning_mode));

        v.findViewById(R.id.video_details_mode1).requestFocus();
        v.findViewById(R.id.video_details_mode2).setOnKeyListener(keyListener);
    }

    /**
     * Each text is overwritten only when the detail supplies a non-empty value, so layout defaults
     * stay otherwise. With 8 exercises, the steps title becomes the exercises string formatted
     * with "8".
     */
    private void bindDetail(LessonDetail detail) {
        if (detail != null) {
            if (titleView != null && !TextUtils.isEmpty(detail.lessonName)) {
                titleView.setText(detail.lessonName);
            }
            if (intensityProgress != null) {
                intensityProgress.setCurrentNodeNum(detail.intensity);
            }

            if (difficultyView != null && !TextUtils.isEmpty(detail.difficulty)) {
                difficultyView.setText(detail.difficulty);
            }
            if (descView != null && !TextUtils.isEmpty(detail.lessonDesc)) {
                descView.setText(detail.lessonDesc);
            }
            if (stepsTitleView != null && detail.lessons != null) {

                stepsTitleView.setText(getString(R.string.exercises,
                        String.valueOf(detail.lessons.size())));

            }

        }
    }

    /**
     * Each mode button shows its focused text and its outline rectangle only while it holds focus.
     */
    @Override
    public void onFocusChange(View who, boolean hasFocus) {
        if (who instanceof DrawingChildInOrderRelativeLayout) {
            switch (who.getId()) {
                case R.id.video_details_mode1:
                    learningModeText.applyFocus(hasFocus);
                    who.findViewById(R.id.video_details_mode1_rect).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    break;
                case R.id.video_details_mode2:
                    trainingModeText.applyFocus(hasFocus);
                    who.findViewById(R.id.video_details_mode2_rect).setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Learning maps to type 1 and training to type 0, the same values startDownload,
        // markDownloading and the player launch use.
        if (v instanceof DrawingChildInOrderRelativeLayout) {

            switch (v.getId()) {
                case R.id.video_details_mode1:

                    EventTracker.getInstance().track("0n");
                    TalkingDataAnalytics.getInstance().trackEvent("details", "click_learning_mode_btn");
                    if (downloading) {
                        showToast(getString(R.string.downloading_course_notice));
                    } else {
                        startDownload(1);
                    }
                    break;
                case R.id.video_details_mode2:

                    EventTracker.getInstance().track("0o");
                    TalkingDataAnalytics.getInstance().trackEvent("details", "click_training_mode_btn");
                    if (downloading) {
                        showToast(getString(R.string.downloading_course_notice));
                    } else {
                        startDownload(0);
                    }
                    break;

            }
        }

    }

    /**
     * Does nothing before onCreateView has created the toast.
     */
    private void showToast(String text) {
        if (toast != null) {
            toast.setText(text);
            toast.show();
        }
    }

    /**
     * A SecurityException thrown by cancel is swallowed so onStop always completes.
     */
    private void cancelToast() {
        if (toast != null) {
            try {
                toast.cancel();
            } catch (SecurityException e) {

            }
        }
    }

    /**
     * Marks the button busy, records time and mode, and picks the URL for the type. It then
     * creates the downloader, fetches the course description from that URL, and starts the file
     * download only if enough space is available. Every failure path calls markDownloadDone so the
     * buttons become usable again.
     */
    private void startDownload(final int type) {
        if (lesson == null || getActivity() == null) {
            return;
        }
        markDownloading(type);
        downloadStartTime = System.currentTimeMillis();
        downloadMode = type;
        String downloadUrl;
        if (type == 1) {
            downloadUrl = lesson.learningMode;
        } else {
            downloadUrl = lesson.trainingMode;
        }
        // A lesson without a URL for the chosen mode undoes the busy state at once and starts
        // nothing.
        if (TextUtils.isEmpty(downloadUrl)){
            Toast.makeText(getActivity(), R.string.download_url_empty, Toast.LENGTH_SHORT).show();
            markDownloadDone(type);
            return;
        }

        // The downloader is stored before the description is fetched, so releaseResources can
        // cancel it at any point.
        lessonDownloader = CourseDownloader.create(getActivity(), new CourseDownloader.DownloadListener() {

            // Each UI callback checks getActivity because the download can outlive the fragment's
            // attachment.
            @Override
            public void onStart() {
                if (getActivity() != null) {
                    showToast(getString(R.string.download_start_notice));
                    if (type == 1) {
                        learningModeText.showDownloading();
                    } else if (type == 0) {
                        trainingModeText.showDownloading();
                    }
                }
            }

            @Override
            public void onProgress(float progress) {
                if (getActivity() != null) {
                    if (type == 1) {
                        learningModeText.setProgress(progress);
                    } else if (type == 0) {
                        trainingModeText.setProgress(progress);
                    }
                }
            }

            @Override
            public void onFinish() {
                // The player is launched only while the fragment is resumed. A finish that arrives
                // while paused saves no history and only frees the buttons, so a press opens the
                // downloaded course.
                if (resumed) {
                    switch (type){
                        case 0:
                            EventTracker.getInstance().track("0q");
                            break;
                        case 1:
                            EventTracker.getInstance().track("0p");
                            break;
                    }
                    // The elapsed time is measured from downloadStartTime, which includes the
                    // description fetch and the file download.
                    TalkingDataAnalytics.getInstance().trackDownload(getActivity(), lesson.lessonId, type,
                            System.currentTimeMillis() - downloadStartTime, "success");
                    DbHelper.saveHistory(getActivity(),
                            lesson.getLessonHistory(type, 0));
                    markDownloadDone(type);
                    // Launched with request code 600, so the player's result returns to
                    // onActivityResult.
                    PlayerActivity.launch(getActivity(), type, lesson,
                            playerInfo.getPlayItems(), 600);
                } else {
                    markDownloadDone(type);
                }
            }

            // A download error frees the buttons before the error dialog appears; confirming that
            // dialog closes the activity.
            @Override
            public void onError(String message) {
                if (getActivity() == null) {
                    return;
                }
                markDownloadDone(type);
                showErrorDialog(message);
                TalkingDataAnalytics.getInstance().trackDownload(getActivity(), lesson.lessonId, type,
                        System.currentTimeMillis() - downloadStartTime, "download_failed");
            }
        });
        // A final copy of the URL for use in the analytics calls inside the callback.
        final String url = downloadUrl;

        ApiRequests.getUrl(getActivity(), downloadUrl, new JsonCallback() {
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                markDownloadDone(type);
                showErrorDialog("");
                TalkingDataAnalytics.getInstance().trackDownload(getActivity(), lesson.lessonId, type,
                        System.currentTimeMillis() - downloadStartTime, "fetch_course_failed");
            }

            @Override
            public void onSuccess(JSONObject jsonObj) {
                if (jsonObj == null || getActivity() == null) {
                    return;
                }
                try {

                    // The description is parsed into PlayerInfo, whose total size and download map
                    // drive the space check and the download.
                    playerInfo = new PlayerInfo(jsonObj.toString());
                    // When space is short, cached files are cleared and the check runs once more;
                    // only a second failure gives up with a notice and error reports.
                    if (CourseDownloader.isMemoryAvailable(playerInfo.getTotalSize())) {
                        lessonDownloader.download(playerInfo.getDownloadMap());
                    } else {
                        FileUtil.clearFiles(getActivity());
                        if (CourseDownloader.isMemoryAvailable(playerInfo.getTotalSize())) {
                            lessonDownloader.download(playerInfo.getDownloadMap());
                        } else {
                            Toast.makeText(getActivity(), R.string.no_available_space,
                                    Toast.LENGTH_LONG).show();
                            markDownloadDone(type);
                            TalkingDataAnalytics.getInstance().trackEventWithParams("download_failed2",
                                    ApplicationHooks.param("url", url),
                                    ApplicationHooks.param("reason", "space_not_available"));
                            TalkingDataAnalytics.getInstance().trackDownloadError(
                                    UserInfo.getUserId(getActivity()), url, "", 0L,
                                    new Throwable(getString(R.string.no_available_space)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer that is no course fails like a failed fetch.
                    onFailure(0, e);
                }

            }
        });
    }

    /**
     * Sets the shared flag and shows the preparing state on the button for the type; other type
     * values only set the flag.
     */
    private void markDownloading(int type) {
        downloading = true;
        if (type == 1) {
            learningModeText.showPreparing();
        } else if (type == 0) {
            trainingModeText.showPreparing();
        }
    }

    /**
     * Counterpart of markDownloading: clears the flag and restores the button for the type.
     */
    private void markDownloadDone(int type) {
        downloading = false;
        if (type == 1) {
            learningModeText.reset();
        } else if (type == 0) {
            trainingModeText.reset();
        }
    }

    /**
     * focusView is either the shadow container wrapping the picture or the bare picture itself; it
     * holds the position tag and the click listener.
     */
    private static class StepViewHolder extends RecyclerView.ViewHolder {


        public TextView titleView;
        public TextView timeView;
        FrameLayout picHolder;
        View focusView;

        StepViewHolder(View parent, View focusView) {
            super(parent);
            picHolder = parent.findViewById(R.id.item_pic_holder);
            titleView = parent.findViewById(R.id.item_title);
            timeView = parent.findViewById(R.id.item_time);
            this.focusView = focusView;
        }
    }

    /**
     * Reads the outer lesson directly, so bindLesson's notifyDataSetChanged is enough to show new
     * steps.
     */
    private class StepsAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnFocusChangeListener {

        private LayoutInflater inflater = LayoutInflater.from(getActivity());
        /**
         * Loaded once on the first bind and then shared by all items.
         */
        private Drawable placeholder;

        /**
         * The picture view is built in code and wrapped in a shadow container when one can be
         * created. The container takes focus, key and focus listeners, while the bare picture used
         * as fallback gets no key listener.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_movie, parent, false);
            FrameLayout parentView = v.findViewById(R.id.item_pic_holder);
            ImageView picView = new ImageView(getActivity());
            picView.setId(R.id.item_pic);
            picView.setScaleType(ImageView.ScaleType.FIT_XY);
            ShadowOverlayHelper.Options options = ShadowOverlayHelper.Options.DEFAULT;
            options.roundedCornerRadius(3);
            ShadowOverlayContainer container = ShadowOverlayUtil.createShadowOverlay(getActivity(), options);
            View focusView;
            if (container != null) {
                container.wrap(picView);
                container.setFocusable(true);
                container.setFocusableInTouchMode(true);
                container.setBackgroundResource(R.color.login_view_bg);
                parentView.addView(container);
                container.setOnFocusChangeListener(this);
                // This resolves to the adapter's own keyListener, which blocks DPAD_DOWN, not the
                // fragment's MENU counter.
                container.setOnKeyListener(keyListener);
                focusView = container;
            } else {
                picView.setFocusable(true);
                picView.setFocusableInTouchMode(true);
                picView.setOnFocusChangeListener(this);
                parentView.addView(picView);
                focusView = picView;
            }
            return new StepViewHolder(v, focusView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StepViewHolder vh = (StepViewHolder) holder;
            // A position beyond the current list leaves the holder as it is.
            if (lesson == null || lesson.lessons == null || lesson.lessons.size() <= position) {
                return;
            }
            LessonActionItem action = lesson.lessons.get(position);
            if (action != null) {
                vh.titleView.setText(action.name);
                vh.timeView.setText(action.duration);
                ImageView iv = vh.picHolder.findViewById(R.id.item_pic);

                if (placeholder == null) {
                    placeholder = getActivity().getResources()
                            .getDrawable(R.drawable.loading_failed);
                }
                if(getActivity() != null){
                Glide.with(getActivity()).load(action.image).centerCrop()
                        .bitmapTransform(new RoundedCornersTransformation(getActivity(), 4, 0))
                        .placeholder(placeholder)
                        .into(iv);
                }
                // The position is stored as a tag so the shared onClick knows which step was
                // chosen.
                vh.focusView.setTag(position);
                vh.focusView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            EventTracker.getInstance().track("0r");
            // The tag set in onBindViewHolder gives the step; its LessonActionItem opens
            // ActionActivity.
            int position = (Integer) v.getTag();
            TalkingDataAnalytics.getInstance().trackEvent("details", "click_single_action");

            ActionActivity.launch(getActivity(), lesson.lessons.get(position), "");
        }

        /**
         * Consumes DPAD_DOWN so focus cannot leave the steps row downward; every other key passes
         * on.
         */
        private View.OnKeyListener keyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                return false;
            }
        };

        @Override
        public int getItemCount() {
            // Zero until a lesson with a steps list is bound.
            return lesson == null || lesson.lessons == null ? 0 : lesson.lessons.size();
        }

        /**
         * For a container, walks up two parents to the item view and makes its title focusable,
         * clickable and selected while the picture has focus. For every view it also sets the
         * focus background and scales the view.
         */
        @Override
        public void onFocusChange(View who, boolean focus) {


            if (who instanceof ShadowOverlayContainer) {
                View picHolder = (View) who.getParent();
                if (picHolder != null) {
                    ViewGroup itemView = (ViewGroup) picHolder.getParent();
                    if (itemView != null) {
                        TextView titleView = itemView.findViewById(R.id.item_title);

                        if (focus) {
                            titleView.setFocusable(true);
                            titleView.setClickable(true);
                            titleView.setSelected(true);
                            titleView.onWindowFocusChanged(true);
                        } else {
                            titleView.setFocusable(false);
                            titleView.setClickable(false);
                            titleView.setSelected(false);
                            titleView.onWindowFocusChanged(false);
                        }
                    }
                }
            }
            who.setBackgroundResource(focus ? R.drawable.focus_rec_round : R.color.transparent);
            ViewAnimUtils.scaleView(who, focus);
        }
    }

    // Pressing MENU on the training button more than five times within two seconds of each press opens the info page
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Tracing the count: presses one to five raise tapCount to 5, each one restarting the
            // two-second reset, and the sixth press within that window opens the info page. Only
            // MENU key-down on the training button is consumed.
            if ((v.getId() == R.id.video_details_mode2) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (tapCount >= 5) {
                        tapCount = 0;
                        handler.removeMessages(1);
                        startActivity(new Intent(getActivity(), InfoActivity.class));
                        TalkingDataAnalytics.getInstance().trackEvent("details_start_info_page");
                    } else {
                        tapCount++;
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void onDestroy() {
        // Resources are released first; a download still marked running is then reported as a
        // "drop" with its elapsed time.
        super.onDestroy();
        releaseResources();
        if (downloading) {
            TalkingDataAnalytics.getInstance().trackDownload(getActivity(), lesson.lessonId, downloadMode,
                    System.currentTimeMillis() - downloadStartTime, "drop");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed makes a download that finishes while paused skip the player launch; the
        // preview pauses with the page.
        resumed = false;
        if (videoView != null) {
            videoView.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        TalkingDataAnalytics.getInstance().trackEvent("page_start", "课程详情页");
        EventTracker.getInstance().track("0m");
        // Setting resumed here lets a later download finish launch the player; the preview
        // restarts if the view still exists.
        resumed = true;
        if (videoView != null) {
            videoView.start();
        }

        // Once the user counts as formal, a renew dialog still showing under the "renew" tag is
        // dismissed.
        if (UserPrefs.isFormal(getActivity())) {
            RenewDialog dialog = (RenewDialog) getFragmentManager().findFragmentByTag("renew");
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Releases early so the preview and any downloads stop as the page goes back; the later call
     * from onDestroy then finds nothing to release.
     */
    public void onBackPressed() {
        Log.d("MaxKim --> ", "detail fragment onBackPressed()");
        releaseResources();
    }

    /**
     * Each field is nulled after release, so a second call from onBackPressed and onDestroy does
     * nothing. Other code checks videoView for null for the same reason.
     */
    private void releaseResources() {

        if (previewDownloader != null) {
            previewDownloader.cancelAll();
            previewDownloader = null;
        }

        if (lessonDownloader != null) {
            lessonDownloader.cancelAll();
            lessonDownloader = null;
        }

        if (videoView != null) {
            videoView.release();
            videoView = null;
        }

    }

    /**
     * Replaced on each startDownload and set to null by releaseResources.
     */
    private CourseDownloader lessonDownloader;
}
