/*
 * Works out the device id once per process and keeps it in a static field, so init only fills that
 * cache and later calls skip the system and preference lookups.
 */
package com.seldetec.common.async;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id sent with every request: ANDROID_ID, or a random id stored once in the preferences.
 */
public class DeviceUtils {
    private static String deviceId;

    public static void init(Context context) {
        getDeviceId(context);
    }

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // When ANDROID_ID is blank, a random id is used instead; it is made and saved the
            // first time it is needed, so it stays the same across restarts.
            if (TextUtils.isEmpty(id)) {
                id = (String) PreferenceUtil.getPreference(context, "DEVICE_ID", "");
                if (TextUtils.isEmpty(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    PreferenceUtil.putPreference(context, "DEVICE_ID", id);
                }
            }
            deviceId = id;
        }
        return deviceId;
    }
}
