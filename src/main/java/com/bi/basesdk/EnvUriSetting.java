/*
 * Persists the chosen Env in CommonPref as its ordinal and reads it back. setUriSetting stores the
 * value, reinitialises the registered IUriProviderCore with it, then dispatches it to
 * EnvCallbackRegistry. getUriSetting returns Product on non-debuggable builds and otherwise the
 * stored value, with Dev when nothing was stored; isTest is true only for Dev.
 */
package com.bi.basesdk;

import com.bi.baseapi.uriprovider.Env;
import com.bi.baseapi.uriprovider.IUriProviderCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.pref.CommonPref;

import app.uri.callback.EnvCallbackRegistry;

import log.util.KLog;

import app.service.ServiceLocator;

/**
 * EnvUriSetting
 * 管理环境uri的配置
 */
@DontProguardClass
public class EnvUriSetting {
    private static final String TAG = "Env";
    private static final String KEY_URI = "PREF_URI_SETTING";

    public static void setUriSetting(Env uri) {
        KLog.info(TAG, "setUriSetting uri=" + uri);
        // A null uri skips storage but is still passed on below.
        if (uri != null) {
            CommonPref.instance().putInt(KEY_URI, uri.ordinal());
        }
        ServiceLocator.ServiceRegistry.get(IUriProviderCore.class).uriProviderInit(uri);
        EnvCallbackRegistry.dispatch(uri);
    }

    public static Env getUriSetting() {
        int ordinal = Env.Product.ordinal();
        if (BasicConfig.getInstance().isDebuggable()) {
            ordinal = CommonPref.instance().getInt(KEY_URI, Env.Dev.ordinal());
            KLog.info(TAG, "getUriSetting ordinal=" + ordinal);
        }
        // The ordinal must be 0 or 1 to index Env.values().
        return Env.values()[ordinal];
    }

    public static boolean isTest() {
        Env uriSetting = getUriSetting();
        return uriSetting == Env.Dev;
    }
}
