/*
 * A Singleton whose create() builds MyLocation over the private "MyLocation" SharedPreferences of
 * the app context from BasicConfig.
 */
package app.pref;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

import app.cache2.Singleton;

public final class MyLocationSingleton extends Singleton<MyLocation> {

    @Override
    public MyLocation create() {
        return new MyLocation(
                BasicConfig.getInstance().getAppContext().getSharedPreferences("MyLocation",
                        Context.MODE_PRIVATE));
    }
}
