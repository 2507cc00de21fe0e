// Stand-in for Huawei HMSAgent (not served): init keeps the application, connect succeeds once init
// ran, Push.getToken answers 0 and delivers a token made from the package name to the app's
// PushReceiver (the HMS service is not rebuilt).
package com.huawei.android.hms.agent;

import android.app.Application;
import android.os.Bundle;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

public class HMSAgent {
    static Application application;

    public static boolean init(Application app) {
        application = app;
        return app != null;
    }

    public static void connect(ConnectHandler handler) {
        handler.onConnect(application != null ? 0 : -1005);
    }

    public static class Push {
        public static void getToken(GetTokenHandler handler) {
            if (application == null) {
                handler.onResult(-1005);
                return;
            }
            handler.onResult(0);
            Bundle extras = new Bundle();
            extras.putString(PushReceiver.EXTRA_TOKEN, UUID.nameUUIDFromBytes(("hms/" + application.getPackageName()).getBytes()).toString());
            PushReceiver.deliver(application, PushReceiver.KIND_TOKEN, extras);
        }
    }
}
