/*
 * Reads and writes values in a private SharedPreferences file, with keys given as string resource
 * ids resolved through the stored context. Each accessor first calls ensureInit, which initializes
 * from the application context when initPrefs was never called, so preferences and appContext are
 * always set together.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

/** 对 SharedPreference 先进行了一次封装 */
public class PrefsUtils {

  public static SharedPreferences preferences;
  public static Context appContext;

  public static void initPrefs(Context context) {
    appContext = context;
    // The file is named after the package, so every caller of this class shares one preferences
    // file.
    preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
  }

  public static void putBoolean2(@StringRes int resId, boolean value) {
    ensureInit();
    // commit writes synchronously; its success flag is ignored here.
    preferences.edit().putBoolean(appContext.getString(resId), value).commit();
  }

  public static void ensureInit() {
    if (preferences == null) {
      initPrefs(RuntimeContext.getApplicationContext());
    }
  }

  public static void putInt2(@StringRes int resId, int value) {
    ensureInit();
    preferences.edit().putInt(appContext.getString(resId), value).commit();
  }

  public static String getString(@StringRes int resId) {
    // A missing key yields null, since null is passed as the default.
    return PrefsUtils.getStringOrDefault(resId, null);
  }

  public static void putString3(@StringRes int resId, String value) {
    ensureInit();
    preferences.edit().putString(appContext.getString(resId), value).commit();
  }

  public static boolean getBooleanOrDefault(@StringRes int resId, boolean defValue) {
    ensureInit();
    return preferences.getBoolean(appContext.getString(resId), defValue);
  }

  public static int getIntOrDefault(@StringRes int resId, int defValue) {
    ensureInit();
    return preferences.getInt(appContext.getString(resId), defValue);
  }

  public static String getStringOrDefault(@StringRes int resId, String defValue) {
    ensureInit();
    return preferences.getString(appContext.getString(resId), defValue);
  }
}
