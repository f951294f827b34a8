/*
 * Each method gets the default preferences through getPreferences on every call and keeps no
 * state, so callers need no setup and may call in any order.
 */
package com.dradatro.onepass.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default preferences, the same store that RoboGuice
 * injects as SharedPreferences.
 */
public class SharePreferenceUtil {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveStringDataToSharePreference(Context context, String key, String value) {
        // commit() writes on the calling thread before returning; its boolean result is not passed
        // back to the caller.
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns defaultValue when the key is absent; a key saved with putInt makes getString throw
     * ClassCastException.
     */
    public static String getStringDataByKe(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void saveIntDataToSharePreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getIntDataByKey(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }
}
