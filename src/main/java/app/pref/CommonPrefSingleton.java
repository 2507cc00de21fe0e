/*
 * A Singleton whose create() builds CommonPref2 over the private "CommonPref" SharedPreferences of
 * the app context from BasicConfig.
 */
package app.pref;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

import app.cache2.Singleton;

public final class CommonPrefSingleton extends Singleton<CommonPref2> {

    @Override
    public CommonPref2 create() {
        return new CommonPref2(
                BasicConfig.getInstance().getAppContext().getSharedPreferences("CommonPref",
                        Context.MODE_PRIVATE));
    }
}
