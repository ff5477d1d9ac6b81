/*
 * Runs the app's main screen, reached through the "/app/main" route, whose layout holds the browse
 * fragment. Resuming schedules an update check 3000 ms later on the shared handler, and pausing
 * cancels it; the two also open and close the page analytics session. Pressing back picks between
 * a one-time coupon reminder and the regular quit dialog, based on a stored flag and the user's
 * login, VIP and coupon state. Activity results with code 0x302 open the custom lesson flow; all
 * other results go to the browse fragment. ClearCacheTask holds its context weakly, clears files
 * in the background, then clears the database and shows a toast on the main thread.
 */
package com.seldetec.up.page.main;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.seldetec.common.async.FileUtil;
import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.common.db.DbConfig;
import com.seldetec.common.db.DbHelper;
import com.seldetec.common.core.EventTracker;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.page.BaseActivity;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.up.R;
import com.seldetec.up.common.user.UserPrefs;
import com.seldetec.up.page.custom.CustomGuideActivity;
import com.seldetec.up.page.custom.CustomLessonActivity;
import com.seldetec.up.page.dialog.BackDialog;
import com.seldetec.up.page.dialog.ConfirmDialog;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.seldetec.up.update.UpdateChecker;

import java.lang.ref.WeakReference;

@Route(path = "/app/main")
public class MainActivity extends BaseActivity{

    /**
     * The only handler used by this screen; onPause clears every callback and message on it, so
     * anything else posted here would be dropped as well.
     */
    private android.os.Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // FLAG_LAYOUT_IN_OVERSCAN exists only from API 18 (JELLY_BEAN_MR2), so the flag is cleared
        // only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
        }
        initView();
    }

    /** The screen is the layout's browse fragment, which builds its own rows. */
    private void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new check is posted on every resume and removed again on pause, so each return to
        // this screen schedules one check 3000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateChecker.checkForUpdate(MainActivity.this);
            }
        }, 3000l);
        // Paired with onPageEnd in onPause; both calls must pass the same page name for the
        // analytics session to match.
        TalkingDataAnalytics.getInstance().onPageStart(this, "主页");
        EventTracker.getInstance().track("0a");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes all pending callbacks, so leaving the screen before the delay ends
        // skips the check; for example, pausing after 2 s means no update check for that visit.
        handler.removeCallbacksAndMessages(null);
        TalkingDataAnalytics.getInstance().onPageEnd(this, "主页");
    }

    @Override
    public void onBackPressed() {
        // The coupon reminder is shown at most once; otherwise the regular quit dialog appears
        if ((boolean) PreferenceUtil.getPreference(this, "COUPON_NOTIFY_SHOWED", false) ||
                !UserPrefs.isLoggedIn(this) || UserInfo.isVip(this) || UserInfo.getCouponCount(this) < 1) {
            final BackDialog backDialog = BackDialog.newInstance();
            backDialog.setListener(new BackDialog.BackDialogListener() {
                @Override
                public void onConfirm() {
                    EventTracker.getInstance().track("0h");
                    TalkingDataAnalytics.getInstance().trackEventWithParams("back_dialog_btn_click", "back");
                    if ("dailyup".equalsIgnoreCase("mi")) {
                        Log.d("JohnDoe --> ", "onBack(MainActivity.java:135)\nmi flavor clean cache.");
                        new ClearCacheTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // Glide's memory cache is cleared before the process exits; if either call
                        // throws, the activity is finished instead.
                        try {
                            Glide.get(getApplicationContext()).clearMemory();
                            System.exit(0);
                        } catch (Exception ignore) {
                            finish();
                        }
                    }
                    finish();
                }

                @Override
                public void onCancel() {
                    TalkingDataAnalytics.getInstance().trackEventWithParams("back_dialog_btn_click", "later");
                }
            });
            backDialog.show(getFragmentManager(), "back_app");
            TalkingDataAnalytics.getInstance().trackEvent("back_dialog_show");
        } else {
            // Confirming opens the purchase flow with the "coupon" source; cancelling tracks the
            // event and leaves through the default back handling.
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance();
            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    LessonRouter.startPurchase(MainActivity.this, 0l, "coupon", 0);
                }

                @Override
                public void onCancel() {
                    EventTracker.getInstance().track("0h");
                    // The qualified super call runs BaseActivity's back handling, not this
                    // override, which would show a dialog again.
                    MainActivity.super.onBackPressed();
                }
            });
            confirmDialog.show(getFragmentManager(), "quit_confirm");
            // The flag is stored as soon as the dialog is shown, not when the user answers, so
            // dismissing it still counts as shown.
            PreferenceUtil.putPreference(this, "COUPON_NOTIFY_SHOWED", true);
        }
    }

    @Override
    public void onIndexChanged(int type, int position) {

    }

    @Override
    public void onDataChanged(int type, Object data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0x302) {
            if (UserInfo.isCustomized(this)) {
                startActivity(new Intent(this, CustomLessonActivity.class));
            } else {
                startActivity(new Intent(this, CustomGuideActivity.class));
            }
        } else {
            // The browse fragment receives the result only if it is currently attached under
            // main_browse_fragment.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.main_browse_fragment);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            MainFragment browseFragment = (MainFragment) getFragmentManager().findFragmentById(R.id.main_browse_fragment);
            // The menu key asks the browse fragment for its tip dialog; the event still goes on to
            // the default handling below.
            browseFragment.showTipDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    static class ClearCacheTask extends AsyncTask<Void, Void, Void>{

        /**
         * A weak reference keeps a pending task from holding the activity alive; each step checks
         * that it still resolves.
         */
        WeakReference<Context> contextRef;

        public ClearCacheTask(Context context){
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread, so the file clearing does not block the UI.
            if (contextRef != null && contextRef.get() != null) {
                FileUtil.clearFiles(contextRef.get());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the background step, which the Toast needs; DbHelper
            // clears the default database configuration here.
            if (contextRef != null && contextRef.get() != null) {
                Context context = contextRef.get();
                FileUtil.clearFiles(contextRef.get());
                DbHelper.clear(context, DbConfig.getDefault());
                Toast.makeText(context, context.getString(R.string.cache_cleaned_feedback), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
