/*
 * A PrefBase over the "PushNotifyPref" preferences, built by PushNotifySingleton and reached
 * through factory.
 */
package app.pref;

import android.content.SharedPreferences;

import app.cache2.Singleton;

public class PushNotify extends PrefBase {

    public static Singleton<PushNotify> factory = new PushNotifySingleton();

    public PushNotify(SharedPreferences preferences) {
        super(preferences);
    }
}
