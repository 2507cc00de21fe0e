package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yy.mobile.config.BasicConfig;

/**
 * Flags kept in the app's default preferences file.
 */
public final class SharedPrefUtils {

    private SharedPrefUtils() {
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences preferences() {
        Context context = BasicConfig.getInstance().getAppContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
