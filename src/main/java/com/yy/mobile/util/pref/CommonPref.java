package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

/**
 * The app's common settings: the private "CommonPref" preferences file, opened on first use
 * (BasicConfig must hold the app context by then).
 */
public final class CommonPref {

    private static volatile CommonPref sInstance;

    private final SharedPreferences preferences;

    private CommonPref(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static CommonPref instance() {
        if (sInstance == null) {
            synchronized (CommonPref.class) {
                if (sInstance == null) {
                    sInstance = new CommonPref(BasicConfig.getInstance().getAppContext()
                            .getSharedPreferences("CommonPref", Context.MODE_PRIVATE));
                }
            }
        }
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * The stored long, or 0 when none is stored.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
