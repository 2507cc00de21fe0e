/*
 * Drives Huawei HMS push through HMSAgent: setContext initialises the agent and connect starts a
 * connection. Only a successful connect leads, through HuaweiConnectHandler, to requestToken.
 */
package push.client.huawei;

import android.app.Application;
import android.content.Context;

import com.huawei.android.hms.agent.HMSAgent;

import push.client.PushClient;
import push.client2.PushLogger;

/**
 * 华为 服务 类
 *
 */
public class HuaweiPushClient implements PushClient {

    public Context context;

    public static void onConnected(HuaweiPushClient client) {
        client.requestToken();
    }

    public void connect(){
        HMSAgent.connect(new HuaweiConnectHandler(this));
    }

    public void setContext(Context app) {
        // The argument must be an Application, since it is cast for HMSAgent.init below; other
        // Context types throw ClassCastException.
        context = app.getApplicationContext();
        PushLogger.logWithTag("HuaweiPushClient", "huawei-hmsagents initContext is " + HMSAgent.init((Application) app));
    }

    public final void requestToken() {
        HMSAgent.Push.getToken(new HuaweiTokenHandler(this));
    }
}
