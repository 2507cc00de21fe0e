/*
 * Handles the HMS agent connect result: on success it asks the owning HuaweiPushClient for a
 * token, otherwise it logs the code.
 */
package push.client.huawei;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;

import push.client2.PushLogger;

public class HuaweiConnectHandler implements ConnectHandler {

    public final HuaweiPushClient client;

    public HuaweiConnectHandler(HuaweiPushClient client) {
        this.client = client;
    }

    @Override
    public void onConnect(int result) {
        PushLogger.logWithTag("HuaweiPushClient", "huawei-hmsagents connect onConnect=" + result);
        // 0 表示连接成功
        if (result == 0) {
            HuaweiPushClient.onConnected(client);
        } else {
            // A failed connection is only logged; no reconnect is attempted.
            PushLogger.logDebug("huawei-hmsagents register error code : " + result);
        }
    }

}
