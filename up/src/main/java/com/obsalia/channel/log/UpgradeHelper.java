/*
 * Wraps Tencent Bugly for crash reports and upgrade prompts. checkUpgrade sets Bugly up once,
 * reads its upgrade info and, when a newer build exists and no prompt was shown lately, shows a
 * progress dialog whose confirm button downloads the APK through ApiClient and hands it to the
 * package installer. Static state links the calls: initialized guards setup, lastCheckTime
 * throttles prompts and downloading stops a second download while one runs. Crashes from
 * TalkingDataAnalytics are passed on to Bugly with their key-value data.
 */
package com.obsalia.channel.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.seldetec.res.R;
import com.obsalia.channel.page.UpdateProgressDialog;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.CallCallback;
import com.seldetec.common.async.ApplicationHooks;
import com.seldetec.common.async.ChannelUtils;
import com.seldetec.common.async.DownloadFiles;
import com.seldetec.common.async.FileUtil;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Map;

public class UpgradeHelper {

    private static boolean initialized = false;
    static boolean downloading;

    private static void initBugly(Context context) {
        // The Beta fields are set before Bugly.init so it starts with them; automatic checks and
        // Wi-Fi downloads are off, leaving checkUpgrade in control.
        if (!initialized) {
            Beta.autoDownloadOnWifi = false;
            Beta.upgradeDialogLayoutId = R.layout.dialog_bugly_update;

            String appChannel = ChannelUtils.getChannel(context);
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context.getApplicationContext());
            strategy.setAppChannel(appChannel);
            Beta.autoCheckUpgrade = false;
            // 12 * 60 * 60 * 1000 = 43,200,000 ms, which is 12 hours.
            Beta.upgradeCheckPeriod = 12 * 60 * 60 * 1000;
            Bugly.init(context.getApplicationContext(), getBuglyAppId(), false, strategy);
            initialized = true;
            TalkingDataAnalytics.getInstance().setCrashCallback(new CrashReporter(context));
        }
    }

    public static String getBuglyAppId() {
        String result;
        // Picks the Bugly app id by ApiClient.appFrom; any value not listed falls to the default
        // id.
        switch (ApiClient.appFrom) {
            case "oldfuji":
                result = "YOUR_BUGLY_APP_ID_OLDFUJI";
                break;
            case "oldzdy":
                result = "YOUR_BUGLY_APP_ID_OLDZDY";
                break;
            case "oldjfc":
            	result = "YOUR_BUGLY_APP_ID_OLDJFC";
            	break;
            case "olddama":
            	result = "YOUR_BUGLY_APP_ID_OLDDAMA";
            	break;
            default:
                result = "YOUR_BUGLY_APP_ID";
        }
        return result;
    }

    /**
     * Time of the last shown prompt in ms; it starts at 0, so the first call in a process is
     * always due.
     */
    private static long lastCheckTime;

    public static void checkUpgrade(final Activity activity) {
        initBugly(activity);
        // prompt at most once every 30 hours
        boolean promptDue = (System.currentTimeMillis() - lastCheckTime > 108000000L);

        final UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // With no upgrade info a check is requested; this call cannot prompt, but a later call may
        // find the fetched info.
        if (upgradeInfo == null) {
            Beta.checkUpgrade(false, true);
        }

        if (promptDue && upgradeInfo != null) {
            int buildCode = FileUtil.getVersionCode(activity);
            // Prompts only when the server build is newer, e.g. installed 41 against 42; an equal
            // or older build shows nothing.
            if (buildCode < upgradeInfo.versionCode) {
                final UpdateProgressDialog dialog = UpdateProgressDialog.newInstance();
                // The throttle clock starts when the dialog is shown, whether or not the user
                // confirms.
                lastCheckTime = System.currentTimeMillis();
                dialog.show(activity.getFragmentManager(), "dialog");
                dialog.setConfirmListener(new UpdateProgressDialog.UpgradeConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Taps while a download runs are ignored.
                        if (!downloading) {
                            // The file name includes versionName, and any older copy is deleted so
                            // the download starts from an empty file.
                            final File file = DownloadFiles.getFile("dailyUp", "dailyUp" + upgradeInfo.versionName + ".apk", activity);
                            if (file.exists()) {
                                file.delete();
                            }
                            downloading = true;
                            ApiClient.createCall(upgradeInfo.apkUrl, new CallCallback(file) {
                                @Override
                                public void onFailure(int statusCode, Throwable error) {
                                    Log.i("upgrade", "statusCode : " + statusCode);
                                    dialog.dismissAllowingStateLoss();
                                    // Clearing the flag lets a later confirm retry the download.
                                    downloading = false;
                                }

                                @Override
                                public void onSuccess(File responseFile) {
                                    if (responseFile != null && responseFile.exists()) {
                                        Log.i("upgrade", "download:" + responseFile.getAbsolutePath());
                                        // Made readable by all so the installer, which runs in
                                        // another process, can open the file.
                                        responseFile.setReadable(true, false);
                                        dialog.resetProgress();
                                        dialog.dismissAllowingStateLoss();
                                        installApk(activity, responseFile.getAbsolutePath());
                                    }
                                    downloading = false;
                                }

                                @Override
                                public void onProgress(float progress) {
                                    dialog.setProgress(progress);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    static void installApk(Activity activity, String path) {
        File f = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri goes to the installer with the package archive MIME type; if nothing can
        // handle it, the exception is only logged.
        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class CrashReporter implements ApplicationHooks.CrashCallback {

        private Context context;

        public CrashReporter(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Copies each entry whose key and value are both non-empty into Bugly user data, then
         * posts the throwable as a caught exception so the report carries them.
         */
        @Override
        public void onCrash(Throwable e, Map<String, String> values) {
            CrashReport.getAllUserDataKeys(context).clear();

            for (String key : values.keySet()) {
                String value = values.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    Log.i("BuglyCrashLog", key + ":" + value);
                    CrashReport.putUserData(context, key, value);
                }
            }

            CrashReport.postCatchedException(e);
        }
    }
}
