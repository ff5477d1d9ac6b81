/*
 * Reads the channel from the manifest on every call, with no cache, and falls back to the fixed
 * name when the key is absent or the package lookup fails.
 */
package com.seldetec.common.async;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel: the manifest meta-data "CHANNEL", or "dailyup" when none is set.
 */
public class ChannelUtils {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf turns a non-text meta-data value, such as an all-digit channel
                // read as a number, into text.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "dailyup";
    }
}
