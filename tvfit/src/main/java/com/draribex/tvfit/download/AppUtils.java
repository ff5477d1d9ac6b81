/*
 * Reads the app's version name and its UMENG_CHANNEL manifest value. It also looks up Umeng online
 * config parameters, either to match the channel against a list or to supply a value with a
 * default.
 */
package com.draribex.tvfit.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class AppUtils {
    public static String getVersionName(Context context) {
        String versionName = null;
        // Any failure here is swallowed and the method returns null.
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getChannel(Context context) {
        String appKey = null;

        try {
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            String key = "UMENG_CHANNEL";
            // metaData is null when the manifest has no meta-data; the NullPointerException that
            // follows is caught, so the method returns null.
            appKey = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return appKey;
    }

    public static boolean isUpdateChannel(String qudao, Context context) {
        boolean ret = false;
        String str = MobclickAgent.getConfigParams(context, "UPDATE_CHANNEL");

        if (!TextUtils.isEmpty(str)) {
            // Each line of the parameter names one channel. Both sides are trimmed and lowercased,
            // so " BAR " matches a line "bar". The loop keeps going after a match, which does not
            // change the result.
            String[] lines = str.split(System.getProperty("line.separator"));
            for (String line : lines) {

                if (qudao.toLowerCase().trim().equals(line.toLowerCase().trim())){
                    ret = true;
                }
            }
        }

        return ret;
    }

    public static String getStringOrDefault(Context context, String name, String defaultValue) {
        String ret = MobclickAgent.getConfigParams(context, name);
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        return defaultValue;
    }
}
