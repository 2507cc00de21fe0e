/*
 * Keeps one static SharedPreferences, opened by init under a fixed name, that stores boolean flags
 * by key; getFlag and putFlag throw NullPointerException if called before init.
 */
package push.client2;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {

    public static Context appContext;
    public static SharedPreferences prefs;

    public static void init(final Context context) {
        final String prefsName = "dw_push";
        openPrefs(context, prefsName);
    }

    public static void putFlag(String key, boolean b) {
        // commit writes to disk synchronously before returning.
        prefs.edit().putBoolean(key, b).commit();
    }

    public static void openPrefs(Context context, String prefsname) {
        appContext = context;
        prefs = context.getSharedPreferences(prefsname, Context.MODE_PRIVATE);
    }

    public static boolean getFlag(String key, boolean b) {
        return prefs.getBoolean(key, b);
    }
}
