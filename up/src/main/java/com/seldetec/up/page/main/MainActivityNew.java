/*
 * Drives the home screen: it fetches home data and shows it in a leanback vertical grid of rows,
 * then routes clicks to lessons, subjects, the user center or login, pay and subscribe pages. The
 * rows are a top bar, an optional subject strip, one horizontal lesson strip per classification
 * group, and a login/profile row. Clicks go from the row adapters through clickListener into
 * handleLessonClick and startLesson. These either open a lesson or launch another page and park
 * the lesson with setPendingRequest, so onRequestResult can retry it once that page reports back.
 * A loading overlay is hidden by a delayed handler message after data arrives, and destroying the
 * activity ends the whole process.
 */
package com.seldetec.up.page.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.FileUtil;
import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.common.async.UserPayInfoTracker;
import com.seldetec.common.async.WeakActivityHandler;
import com.seldetec.common.core.EventTracker;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.db.DbConfig;
import com.seldetec.common.db.DbHelper;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.lesson.BaseLesson;
import com.seldetec.common.page.BaseBusActivity;
import com.seldetec.up.common.model.ClassificationData.ClassGroup;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.common.widget.LoadingView;
import com.seldetec.up.R;
import com.seldetec.up.common.api.ApiRequests;
import com.seldetec.up.common.model.HomeData;
import com.seldetec.up.common.model.Subject;
import com.seldetec.up.common.user.UserPrefs;
import com.seldetec.up.page.custom.CustomGuideActivity;
import com.seldetec.up.page.custom.CustomLessonActivity;
import com.seldetec.up.page.dialog.BackDialog;
import com.seldetec.up.page.dialog.ConfirmDialog;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.seldetec.up.update.UpdateChecker;
import com.seldetec.up.adapter.BaseViewHolder;
import com.google.common.eventbus.Subscribe;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

@Route(path = "/app/mainv16")
public class MainActivityNew extends BaseBusActivity {

    private LayoutInflater inflater;
    private VerticalGridView containerList;
    private LoadingView loadingView;
    /**
     * Parsed home payload, null until the first successful load; MainAdapter reads its subjects
     * and classifications both to count and type rows and to bind them.
     */
    private HomeData homeData;
    /**
     * Receives focus changes from the vertical list and from every horizontal strip created in
     * createItemViewHolder; it is enabled in onResume, disabled in onPause and released in
     * onDestroy.
     */
    private MainVideoController selectionListener;
    private MainHomeTipsController tipsHelper;
    private MainAdapter adapter;
    private Handler handler;
    /**
     * Login and paid state captured at the last home load or status change; refreshUserStatus
     * compares fresh values with these two flags so rows are rebound only when the account state
     * actually moved.
     */
    private boolean loggedIn;
    private boolean paid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // The overscan layout flag only exists from API 18 on, so older devices skip clearing it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
        }
        initActivity();
        // The handler must exist before loadHomeData runs, because a successful load posts the
        // delayed hide-loading message to it.
        handler = new MainHandler(this);
        inflater = LayoutInflater.from(this);
        ImageView tipsView = findViewById(R.id.tips);
        containerList = findViewById(R.id.container_list);
        containerList.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_BOTH_EDGE);
        selectionListener = new MainVideoController(this);
        tipsHelper = new MainHomeTipsController(this, tipsView);
        // Links the focus controller to the tips controller so changes reported by the video
        // controller reach the tips view.
        selectionListener.setVisibilityListener(tipsHelper.visibilityListener);
        containerList.setOnChildViewHolderSelectedListener(selectionListener);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setResources(R.drawable.xml_loading_bg, R.drawable.loading);

        // Loading starts here and the loading view stays up until the load fails or the delayed
        // message from a successful load hides it.
        loadHomeData();
    }

    /**
     * Routes a lesson click by lesson.type: types 0, 1 and any unknown type go through
     * startLesson, which checks the lock flag, while type 2 is gated on paid or subscription
     * access; from is passed to the subscribe page as the entry point.
     */
    private void handleLessonClick(BaseLesson lesson, String from) {
        if (!isAlive()) return;

        switch (lesson.type) {
            case 0:
                startLesson(lesson);
                break;
            case 1:
                startLesson(lesson);
                break;
            case 2:
                // Either a logged-in paid user or one with lesson access opens the lesson;
                // everyone else is sent to subscribe, and the lesson is kept under request 772 so
                // onRequestResult can replay the click after subscribing.
                boolean someone = UserInfo.hasLessonAccess(this);
                if (UserInfo.isLoggedIn(this) && UserInfo.isPaid(this)) {
                    LessonRouter.openLesson(this, lesson.id, "main_page");
                } else if (lesson.type == 2 && someone) {
                    LessonRouter.openLesson(this, lesson.id, "main_page");
                } else {
                    LessonRouter.openSubscribe(this, from, 772);
                    setPendingRequest(772, lesson);
                }
                break;
            default:
                startLesson(lesson);
        }
    }

    @Override
    public void onRequestResult(int requestCode, Object result) {
        if (!(result instanceof BaseLesson)) return;
        switch (requestCode) {
            // Request 273 comes from startLesson's login or pay redirect; the click is replayed
            // only if the user is now both logged in and paid, otherwise nothing happens.
            case 273: {
                if (UserInfo.isLoggedIn(this)) {// Login
                    if (UserInfo.isPaid(this)) {// Payed
                        handleLessonClick((BaseLesson) result, "REQUEST_IN_DETAILS_FOR_LOGIN");
                    }
                }
                break;
            }
            case 772: {
                // After a successful subscribe the status and tips are refreshed before the lesson
                // click is replayed, so the replay sees the new subscription.
                if (UserInfo.isSubscribed(this)) {
                    refreshUserStatus();
                    tipsHelper.loadTips();
                    handleLessonClick((BaseLesson) result, "ACT_RESULT_REQUEST_SUBSCRIBE");
                }
                break;
            }
        }
    }

    @Override
    public void onRequestFinished(int requestCode, int resultCode) {
    }

    /**
     * An unlocked lesson always opens. A locked one opens only for logged-in paid users; logged-in
     * unpaid users go to the pay page under request 273, and logged-out users go to login with the
     * lesson parked under 273 for a retry.
     */
    private void startLesson(BaseLesson lessonModel) {
        if (!lessonModel.locked) {
            // 打点-课程列表：未加锁课程被点击
            TalkingDataAnalytics.getInstance().onLabeledEvent("main", "click_lesson");
            TalkingDataAnalytics.getInstance().onLabeledEvent(
                    "main_video_lesson_click", "no_locked");
            LessonRouter.openLesson(this, lessonModel.id, "main_page");
        } else {
            // User status
            if (UserInfo.isLoggedIn(MainActivityNew.this)) {
                // Pay status
                if (!UserInfo.isPaid(MainActivityNew.this)) {
                    LessonRouter.openPay(this, 273, "main_act_new");
                } else {
                    TalkingDataAnalytics.getInstance().onLabeledEvent(
                            "main_video_lesson_click", "payed");
                    LessonRouter.openLesson(this, lessonModel.id, "main_page");
                }
            } else {
                // 打点-课程列表：需要登陆
                TalkingDataAnalytics.getInstance().onLabeledEvent(
                        "main_video_lesson_click", "no_login");
                // The pending lesson is stored before login is opened so the result callback for
                // 273 can find it.
                setPendingRequest(273, lessonModel);
                LessonRouter.openLogin(this, "main_page");
            }
        }
    }

    /**
     * Single listener shared by the top bar, the login row and every subject and lesson strip, so
     * all click routing on this screen passes through here.
     */
    private MainItemClickListener clickListener = new MainItemClickListener() {

        @Override
        public void onHistoryClick(LessonHistoryModel lessonModel) {
            if (lessonModel == null) return;
            Log.e("mchen", "onStartBtnClick lessonModel : " + lessonModel.lessonid);
            // History entries only carry a lesson id, so the classification groups are scanned for
            // the first lesson with that id; the labeled break leaves both loops on the first
            // match, and an id found nowhere does nothing.
            mainloop:
            for (ClassGroup group : homeData.classifications) {
                // Groups that are null, have no lesson list, or an empty one are skipped so the
                // inner loop never iterates a null list.
                if (group == null || group.lessons == null || group.lessons.isEmpty())
                    continue;
                for (BaseLesson lesson : group.lessons) {
                    if (lesson.id.equals(lessonModel.lessonid)) {
                        handleLessonClick(lesson, "TOP_BTN_CLICK");
                        break mainloop;
                    }
                }
            }
        }

        @Override
        public void onCustomClick() {
            // Logged-out users go to login under request 518; logged-in users go to the custom
            // lesson page if they have already customized, otherwise to the guide that sets it up.
            boolean customized = UserInfo.isCustomized(MainActivityNew.this);
            EventTracker.getInstance().track("0c");
            if (!UserInfo.isLoggedIn(MainActivityNew.this)) {
                LessonRouter.startLogin(MainActivityNew.this, 518);
            } else {
                if (customized) {
                    startActivity(new Intent(MainActivityNew.this, CustomLessonActivity.class));
                    TalkingDataAnalytics.getInstance().onEvent("customize_click_action_lesson");
                } else {
                    startActivity(new Intent(MainActivityNew.this, CustomGuideActivity.class));
                    TalkingDataAnalytics.getInstance().onEvent("customize_click_action_customize");
                }
            }
        }

        @Override
        public void onLoginClick() {
            // Only the analytics labels depend on login state; both branches end in the user
            // center.
            if (UserPrefs.isLoggedIn(MainActivityNew.this)) {
                TalkingDataAnalytics.getInstance().onLabeledEvent("main", "click_profile");
                TalkingDataAnalytics.getInstance().onLabeledEvent("main_in_personal_center_click", "login");
            } else {
                TalkingDataAnalytics.getInstance().onLabeledEvent("main", "click_login");
                TalkingDataAnalytics.getInstance().onLabeledEvent("main_in_personal_center_click", "no_login");
            }
            EventTracker.getInstance().track("0e");
            LessonRouter.openUserCenter(MainActivityNew.this);
        }

        @Override
        public void onSubjectClick(Subject subjectModel) {
            if (subjectModel == null) return;
            TalkingDataAnalytics.getInstance().onLabeledEvent("all_in_one_lesson_click", "zt_" + subjectModel.classId);

            // The checks run in order web, plain subject, more; a subject matching none of them
            // only records the click event.
            if (subjectModel.isWebSubject()) {
                LessonRouter.openSubject(subjectModel.url);
                TalkingDataAnalytics.getInstance().onEvent(
                        "subject_taobao_item_click");
            } else if (subjectModel.isSubject()) {
                LessonRouter.openSubject(subjectModel.classId);
                TalkingDataAnalytics.getInstance().onEvent(
                        "subject_normal_item_click");
            } else if (subjectModel.isMore()) {
                LessonRouter.openMoreSubjects();
                TalkingDataAnalytics.getInstance().onEvent(
                        "subject_more_item_click");
            }
        }

        @Override
        public void onLessonClick(BaseLesson lessonModel) {
            if (lessonModel == null) return;
            // Locked and unlocked clicks are tracked under different codes before the shared
            // routing in handleLessonClick.
            if (lessonModel.locked) {
                EventTracker.getInstance().track("0g");
            } else {
                EventTracker.getInstance().track("0f");
            }
            TalkingDataAnalytics.getInstance().onLabeledEvent(
                    "all_in_one_lesson_click", lessonModel.id);
            handleLessonClick(lessonModel, "LESSON_CLICK");
        }
    };

    @Override
    public void onBackPressed() {
        // The tips controller gets first chance at the back key and can consume it by showing its
        // own quit confirmation.
        if (tipsHelper != null && tipsHelper.showQuitConfirm()) {
            return;
        }

        // The coupon reminder is shown at most once: only while the stored flag is still false and
        // the user is logged in, not a member, and holds at least one coupon; every other case
        // gets the ordinary back dialog.
        boolean noShow = (boolean) PreferenceUtil.getPreference(this, "COUPON_NOTIFY_SHOWED", false);
        boolean haveCoupon = UserPrefs.isLoggedIn(this) && !UserInfo.isMember(this)
                && UserInfo.getCouponCount(this) > 0;
        if (noShow || !haveCoupon) {
            BackDialog dialog = BackDialog.newInstance();
            dialog.setListener(new BackDialog.BackDialogListener() {
                @Override
                public void onConfirm() {// Back event.
                    EventTracker.getInstance().track("0h");
                    TalkingDataAnalytics.getInstance().onLabeledEvent("back_dialog_btn_click", "back");
                    if ("dailyup".equalsIgnoreCase("mi")) {
                        Log.d("SamLee --> ", "onBack(MainActivity.java:135)\n" + "mi flavor clean cache.");
                        new CacheCleanTask(MainActivityNew.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // Glide memory is cleared and every activity in the task is finished;
                        // finishAffinity needs API 16, and any exception is swallowed so finish()
                        // below still runs.
                        try {
                            Glide.get(MainActivityNew.this.getApplicationContext()).clearMemory();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                MainActivityNew.this.finishAffinity();
                            }
                        } catch (Exception ignore) {
                        }
                    }
                    MainActivityNew.this.finish();
                }

                @Override
                public void onCancel() {// Stay event.
                    TalkingDataAnalytics.getInstance().onLabeledEvent("back_dialog_btn_click", "later");
                }
            });
            dialog.show(getFragmentManager(), "back_app");
            TalkingDataAnalytics.getInstance().onEvent("back_dialog_show");
        } else {
            // Show coupon notify.
            ConfirmDialog dialog = ConfirmDialog.newInstance();
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {// View coupon event.
                    LessonRouter.startPurchase(MainActivityNew.this, 0L, "coupon", 0);
                }

                @Override
                public void onCancel() {// Quit event.
                    EventTracker.getInstance().track("0h");
                    // Calls the superclass back handling directly, bypassing this override so the
                    // dialogs are not shown again.
                    MainActivityNew.super.onBackPressed();
                }
            });
            dialog.show(getFragmentManager(), "quit_confirm");
            // Recording the flag right after showing means the next back press takes the normal
            // back dialog even if this one is dismissed without choosing.
            PreferenceUtil.putPreference(this, "COUPON_NOTIFY_SHOWED", true);
        }
    }

    public void hideLoading() {
        // The view may be gone or the activity finishing when a delayed message or failed request
        // calls this, hence both checks.
        if (loadingView != null && isAlive()) {
            loadingView.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules an update check three seconds later on the activity's handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateChecker.checkForUpdate(MainActivityNew.this);
            }
        }, 3000);
        TalkingDataAnalytics.getInstance().onPageStart(this, "主页");
        EventTracker.getInstance().track("0a");
        selectionListener.enable();
        tipsHelper.enable();
        tipsHelper.loadTips();
        refreshUserStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataAnalytics.getInstance().onPageEnd(this, "主页");
        selectionListener.disable();
        tipsHelper.disable();
        // Rebinding all rows on pause lets the login row and lesson cards pick up any state that
        // changed while another page was in front.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the current user, saves or clears the stored info, and rebinds rows only if login or
     * paid state differs from the last snapshot.
     */
    private void refreshUserStatus() {
        if (!isAlive()) return;
        ApiClient.getUser(this, String.valueOf(UserInfo.getUserId(this)), new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!MainActivityNew.this.isAlive()) return;
                // A response that carries a status key is treated as an error reply, as is a null
                // response, and both clear the stored user info.
                if (response != null && !response.has("status")) {
                    UserInfo.saveUserInfo(MainActivityNew.this, response);
                } else {
                    UserInfo.clearUserInfo(MainActivityNew.this);
                }
                if (adapter != null) {
                    if (loggedIn != UserInfo.isLoggedIn(MainActivityNew.this)
                            || paid != UserInfo.isPaid(MainActivityNew.this)) {
                        // Rows from position 2 to the end are rebound, for example 5 items gives
                        // positions 2, 3 and 4. The snapshot is updated afterwards so the next
                        // refresh only rebinds on a further change.
                        int count = adapter.getItemCount() - 2;
                        adapter.notifyItemRangeChanged(2, count);
                        loggedIn = UserInfo.isLoggedIn(MainActivityNew.this);
                        paid = UserInfo.isPaid(MainActivityNew.this);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                /* No need to handle the error. */
            }
        });
    }

    /**
     * Flattens homeData into rows: top bar, optional subject strip, one strip per classification
     * group, then the login row.
     */
    private class MainAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * View types are 0 top, 1 subjects, 2 lesson group, 3 login. With a non-empty subject list
         * and 2 groups, position 4 becomes 3 after the top row, 2 after the subject row, and 0
         * after the two groups, so it is the login row (type 3).
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            if (position == 0) {
                type = 0;
            } else {
                position--;
                if (homeData != null && homeData.subjects != null
                        && !homeData.subjects.isEmpty()) {
                    if (position == 0) return 1;
                    else --position;
                }
                if (homeData != null && homeData.classifications != null
                        && !homeData.classifications.isEmpty()) {
                    int count = homeData.classifications.size();
                    if (position < count) return 2;
                    else position -= count;
                }
                if (position == 0) {
                    return 3;
                }
                type = super.getItemViewType(position);
            }
            return type;
        }

        @Override
        public int getItemCount() {
            // The top bar and login row are always present, so the count is 2 even before homeData
            // loads, and the login row then sits at position 1.
            int size = 2;
            if (homeData != null) {
                if (homeData.subjects != null && !homeData.subjects.isEmpty())
                    ++size;
                if (homeData.classifications != null)
                    size += homeData.classifications.size();
            }
            return size;
        }

        /**
         * Each view type gets its own layout; the subject and lesson types also build a nested
         * horizontal adapter that shares clickListener and the focus controller, with a divider
         * between items.
         */
        public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            switch (viewType) {
                case 0: {
                    View topView = inflater.inflate(R.layout.layout_top_new, null);
                    holder = new BaseViewHolder(MainActivityNew.this, topView);
                    break;
                }

                case 1: {
                    View subjectView = inflater.inflate(R.layout.layout_subject_item_new, null);
                    MainSubjectAdapter subjectAdapter = new MainSubjectAdapter(MainActivityNew.this, inflater);
                    subjectAdapter.setClickListener(clickListener);
                    holder = new BaseViewHolder(MainActivityNew.this, subjectView);
                    // The nested adapter is stored on the holder so bindItemViewHolder can feed it
                    // new data without recreating the strip.
                    holder.adapter = subjectAdapter;
                    HorizontalGridView gridView = (HorizontalGridView) holder
                            .getView(R.id.main_subject_item_recyclerview);
                    gridView.setOnChildViewHolderSelectedListener(selectionListener);

                    DividerItemDecoration itemDecoration = new DividerItemDecoration(MainActivityNew.this,
                            DividerItemDecoration.HORIZONTAL);
                    itemDecoration.setDrawable(getResources().getDrawable(
                            R.drawable.main_subject_recycler_divider));
                    gridView.addItemDecoration(itemDecoration);
                    holder.setAdapter(R.id.main_subject_item_recyclerview, subjectAdapter);
                    break;
                }

                case 2: {
                    View lessonView = inflater.inflate(R.layout.layout_lesson_item_new, null);

                    LessonCardAdapter lessonAdapter = new LessonCardAdapter(MainActivityNew.this, inflater);
                    lessonAdapter.setClickListener(clickListener);
                    holder = new BaseViewHolder(MainActivityNew.this, lessonView);
                    holder.adapter = lessonAdapter;

                    HorizontalGridView gridView = (HorizontalGridView) holder
                            .getView(R.id.main_lesson_item_recyclerview);
                    gridView.setOnChildViewHolderSelectedListener(selectionListener);

                    DividerItemDecoration itemDecoration = new DividerItemDecoration(MainActivityNew.this,
                            DividerItemDecoration.HORIZONTAL);
                    itemDecoration.setDrawable(getResources().getDrawable(
                            R.drawable.main_subject_recycler_divider));
                    gridView.addItemDecoration(itemDecoration);

                    holder.setAdapter(R.id.main_lesson_item_recyclerview, lessonAdapter);
                    break;
                }

                case 3: {
                    View userView = inflater.inflate(R.layout.layout_login_item_new, null);
                    holder = new BaseViewHolder(MainActivityNew.this, userView);
                    break;
                }
            }
            return holder;
        }

        /**
         * Binding uses getItemViewType to pick what to fill, so the row layout here must match the
         * one worked out there.
         */
        public void bindItemViewHolder(BaseViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0: {
                    /**
                     * Top part.
                     */
                    holder.setOnClickListener(R.id.main_go, clickListener)
                            .setOnClickListener(R.id.user_custom, clickListener);
                    holder.getView(R.id.main_top).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            Log.e("mchen", "onFocusChange :" + hasFocus);
                        }
                    });
                    break;
                }

                case 1: {
                    ((MainSubjectAdapter) holder.adapter).setItems(homeData.subjects);
                    break;
                }

                case 2: {
                    ClassGroup group;
                    // Group rows start after the top bar and, when present, the subject row: with
                    // subjects, position 2 maps to classifications[0]; without them, position 1
                    // does.
                    if (homeData.subjects != null && !homeData.subjects.isEmpty())
                        group = homeData.classifications.get(position - 2);
                    else group = homeData.classifications.get(position - 1);
                    ((LessonCardAdapter) holder.adapter).setLessons(group.lessons);
                    holder.setText(R.id.main_lesson_item_title, group.title);
                    break;
                }

                // The title and icon follow login state at bind time, which is why
                // refreshUserStatus rebinds rows when that state changes. Logged-in users get
                // their avatar URL loaded with CropCircleTransformation, and others get a fixed
                // drawable.
                case 3: {
                    /* User entry. */
                    holder.setText(R.id.layout_login_item_title, UserInfo.isLoggedIn(MainActivityNew.this)
                            ? getString(R.string.main_profile)
                            : getString(R.string.main_login));

                    holder.setOnClickListener(R.id.layout_login_item_layout, clickListener);
                    if (UserInfo.isLoggedIn(MainActivityNew.this)) {
                        Glide.with(MainActivityNew.this)
                                .load(UserInfo.getAvatarUrl(MainActivityNew.this))
                                .bitmapTransform(new CropCircleTransformation(MainActivityNew.this))
                                .error(R.drawable.avatar_02)
                                .bitmapTransform(new CropCircleTransformation(MainActivityNew.this))
                                .into((ImageView) holder.getView(R.id.layout_login_item_usericon));
                    } else
                        holder.setImageResource(R.id.layout_login_item_usericon,
                                R.drawable.main_login_focus_src);
                    break;
                }

            }
        }

    }

    /**
     * Reloads the home data when the pay tracker posts event type 4 or 5; other event types are
     * only logged.
     */
    @Subscribe
    public void userInfoPayStatus(UserPayInfoTracker.PayEvent event) {
        Log.i(UserPayInfoTracker.TAG, "EventBus : " + event.type);
        if (event.type == 4 || event.type == 5)
            loadHomeData();
    }

    /**
     * On success it parses the payload, snapshots login and paid state, and creates the adapter on
     * the first load or refreshes every row on later loads.
     */
    private void loadHomeData() {
        ApiRequests.loadHome(this, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null || !MainActivityNew.this.isAlive()) return;
                homeData = new HomeData(response);
                loggedIn = UserInfo.isLoggedIn(MainActivityNew.this);
                paid = UserInfo.isPaid(MainActivityNew.this);
                if (adapter == null) {
                    adapter = new MainAdapter();
                    containerList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                tipsHelper.loadTips();
                if (handler != null) {
                    // Removing earlier messages first keeps only one pending hide when loads
                    // overlap, so the overlay hides two seconds after the latest success.
                    handler.removeMessages(10500);
                    handler.sendEmptyMessageDelayed(10500, 2000);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // A failed load hides the overlay at once and leaves any earlier homeData and rows
                // as they were.
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code, so any started page returning 770 opens the custom
        // lesson page or the guide, depending on whether the user has customized.
        switch (resultCode) {
            case 770:
                if (UserInfo.isCustomized(this)) {
                    startActivity(new Intent(this, CustomLessonActivity.class));
                } else {
                    startActivity(new Intent(this, CustomGuideActivity.class));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key always goes to the tips controller and is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            tipsHelper.onMenuKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectionListener.release();
        tipsHelper.release();
        // Destroying this activity ends the whole app process after the controllers are released.
        killProcess();
    }

    private void killProcess() {
        try {
            releaseResources();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Log.d("SamLee --> ", "killprogress(): " + e.getMessage());
        }
    }

    private void releaseResources() {
    }

    /**
     * Holds the activity weakly, so a delayed message still queued after the activity is collected
     * is dropped instead of touching it.
     */
    public static class MainHandler extends WeakActivityHandler<MainActivityNew> {

        public MainHandler(MainActivityNew activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivityNew activity;
            if ((activity = weakReference.get()) == null) return;

            switch (msg.what) {
                // Message 10500 is the delayed hide-loading signal posted by loadHomeData.
                case 10500:
                    activity.hideLoading();
                    break;
            }

        }

    }

    /**
     * Clears cached files and the local database.
     */
    static class CacheCleanTask extends AsyncTask<Void, Void, Void> {
        /**
         * A weak reference lets the context be collected while the task runs; both phases do
         * nothing once it is gone.
         */
        WeakReference<Context> contextRef;

        public CacheCleanTask(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (contextRef != null && contextRef.get() != null) {
                // File clearing runs on a pool thread so it does not block the main thread.
                FileUtil.clearFiles(contextRef.get());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the background phase, clearing files and then
            // resetting the database with the default configuration.
            if (contextRef != null && contextRef.get() != null) {
                //DB clean.
                final Context context = contextRef.get();
                FileUtil.clearFiles(contextRef.get());
                DbHelper.clear(context, DbConfig.getDefault());
            }
        }
    }

}
