package push.client.xiaomi;

import android.content.Context;

import com.dralavo.overseapush.util.PushApplicationUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import push.client.PushClient;
import push.client2.PushLogger;

/**
 * 小米 服务 类: registers with MiPush under the app id and key from the manifest meta-data; the
 * regId comes back to XiaomiPushBroadcastReceiver.onReceiveRegisterResult.
 */
public class XiaomiPushClient implements PushClient {

    public Context context;

    public void setContext(Context app) {
        context = app.getApplicationContext();
    }

    public void requestToken() {
        String appId = PushApplicationUtils.getMetaDataValue(context, "XIAOMI_APP_ID");
        String appKey = PushApplicationUtils.getMetaDataValue(context, "XIAOMI_APP_KEY");
        PushLogger.logWithTag("XiaomiPushClient", "registerPush appId=" + appId);
        MiPushClient.registerPush(context, appId, appKey);
    }
}
