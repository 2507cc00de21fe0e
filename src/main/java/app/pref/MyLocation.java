/*
 * A PrefBase over the "MyLocation" preferences, built by MyLocationSingleton and reached through
 * factory.
 */
package app.pref;

import android.content.SharedPreferences;

import app.cache2.Singleton;

public class MyLocation extends PrefBase {

    public static Singleton<MyLocation> factory = new MyLocationSingleton();

    public MyLocation(SharedPreferences preferences) {
        super(preferences);
    }
}
