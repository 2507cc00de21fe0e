/*
 * Saves each vendor push token as a string under its own fixed key in the app key-value store. It
 * uses the global runtime context, so callers need no Context.
 */
package app.push;

import com.dralavo.commonutil.system.RuntimeContext;

import app.sdk.storage.KeyValueStore;

/**
 * 保存推送token
 */
public class PushTokenStore {

    public static void saveXiaomiToken(String token) {
        KeyValueStore.get(RuntimeContext.getContext()).putString("xiaomi_token", token);
    }

    public static void saveHuaweiToken(String token) {
        KeyValueStore.get(RuntimeContext.getContext()).putString("huawei_token", token);
    }

    public static void saveFcmToken(String token) {
        KeyValueStore.get(RuntimeContext.getContext()).putString("fcm_token", token);
    }

}
