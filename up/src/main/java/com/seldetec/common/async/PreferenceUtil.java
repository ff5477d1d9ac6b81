/*
 * Typed read and write wrappers over one private SharedPreferences file named "preference". The
 * getter or putter is chosen from the runtime type of the default or value: String, Integer,
 * Boolean, Float, Long or Set. Callers cast the returned Object back, so the boxed type they pass
 * must match how the key was stored.
 */
package com.seldetec.common.async;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.Set;

/**
 * 偏好设置工具
 */
public class PreferenceUtil {
    /**
     * 获取偏好设置
     *
     * @param context      上下文环境
     * @param key          偏好设置的key值
     * @param defaultValue 默认值
     * @return 偏好设置
     */
    public static Object getPreference(@NonNull Context context, @NonNull String key, @NonNull Object defaultValue) {
        Object value = null;
        // Returns null, not the default, in three cases: an empty key, a default of another type
        // such as Double, or a getter that throws. For example, reading a key stored as long with
        // default 0 instead of 0L throws ClassCastException and yields null.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
            try {
                if (defaultValue instanceof String) {
                    value = sharedPreferences.getString(key, (String) defaultValue);
                } else if (defaultValue instanceof Integer) {
                    value = sharedPreferences.getInt(key, (Integer) defaultValue);
                } else if (defaultValue instanceof Boolean) {
                    value = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
                } else if (defaultValue instanceof Float) {
                    value = sharedPreferences.getFloat(key, (Float) defaultValue);
                } else if (defaultValue instanceof Long) {
                    value = sharedPreferences.getLong(key, (Long) defaultValue);
                } else if(defaultValue instanceof Set){
                    value = sharedPreferences.getStringSet(key,(Set)defaultValue);
                }
            } catch (Exception e) {
            }
        }

        return value;
    }

    /**
     * 存储偏好设置
     *
     * @param context 上下文环境
     * @param key     偏好设置的key值
     * @param value   设置的值
     */
    public static void putPreference(@NonNull Context context, @NonNull String key, @NonNull Object value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("preference", Context.MODE_PRIVATE).edit();
            try {
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Set ){
                    editor.putStringSet(key,(Set)value);
                }
            } catch (Exception e) {
                // A failed put removes the key instead, so no stale value stays behind; an
                // unsupported value type writes nothing.
                editor.remove(key);
            }
            // apply() writes to disk asynchronously, while reads see the new in-memory value at
            // once.
            editor.apply();
        }
    }
}
