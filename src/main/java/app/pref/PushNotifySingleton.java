/*
 * A Singleton whose create() builds PushNotify over the private "PushNotifyPref" SharedPreferences
 * of the app context from BasicConfig.
 */
package app.pref;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

import app.cache2.Singleton;

public final class PushNotifySingleton extends Singleton<PushNotify> {

    @Override
    public PushNotify create() {
        return new PushNotify(
                BasicConfig.getInstance().getAppContext().getSharedPreferences("PushNotifyPref",
                        Context.MODE_PRIVATE));
    }
}
