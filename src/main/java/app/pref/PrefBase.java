/*
 * Base for preference stores that keep every value as a string. Ints are written with
 * String.valueOf and parsed back, and a missing, empty or unparsable value returns the caller's
 * default. Writes go through apply, so the disk write happens in the background.
 */
package app.pref;

import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class PrefBase {

    public final SharedPreferences preferences;

    public PrefBase(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setString(String key, String value) {
        putString2(key, value);
    }

    public void setInt(String key, int value) {
        putString2(key, String.valueOf(value));
    }

    /**
     * "42" gives 42, while "abc", "" or a missing key give defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        } else {
            return parseIntOrDefault(value, defaultValue);
        }
    }

    public int getIntOrMinusOne(String key) {
        return getInt(key, -1);
    }

    public final void putString2(String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously.
        preferences.edit().putString(key, value).apply();
    }

    public final String getString(String key) {
        // Null when the key is absent; a non-string value stored under the key throws
        // ClassCastException.
        return preferences.getString(key, null);
    }

    public final int parseIntOrDefault(String content, int defaultValue) {
        try {
            return Integer.parseInt(content);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
