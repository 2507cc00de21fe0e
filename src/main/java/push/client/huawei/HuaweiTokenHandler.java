/*
 * Receives the HMS getToken result code and only logs it; it calls neither sendRegisterSuccess nor
 * the dispatcher.
 */
package push.client.huawei;

import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import push.client2.PushLogger;

public class HuaweiTokenHandler implements GetTokenHandler {

    public final HuaweiPushClient client;

    public HuaweiTokenHandler(HuaweiPushClient client) {
        this.client = client;
    }

    @Override
    public void onResult(int rst) {
        PushLogger.logWithTag("HuaweiPushClient", "huawei-hmsagents getToken onResult=" + rst);
    }
}
