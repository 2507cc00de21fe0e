/*
 * A preference store over the "CommonPref" file. getInstance returns factory.get(), and
 * CommonPrefSingleton.create builds it.
 */
package app.pref;

import android.content.SharedPreferences;

import app.cache2.Singleton;

public class CommonPref2 extends PrefBase {

    public static Singleton<CommonPref2> factory = new CommonPrefSingleton();

    public CommonPref2(SharedPreferences preferences) {
        super(preferences);
    }

    public static CommonPref2 getInstance() {
        return factory.get();
    }
}
