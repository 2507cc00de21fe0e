// Stand-in for Xiaomi MiPush (not served): registerPush answers with a register result carrying a
// regId made from the app id and package (the vendor service is not rebuilt); deliver is the service
// side: it broadcasts a message or command result to the app's PushMessageReceiver subclasses.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "mipush_kind";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String KIND_REGISTER = "register_result";
    public static final String KIND_COMMAND = "command_result";
    public static final String KIND_PASS_THROUGH = "pass_through";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_CLICKED = "clicked";

    public static void registerPush(Context context, String appId, String appKey) {
        if (appId == null || appKey == null) {
            deliver(context, KIND_REGISTER, new MiPushCommandMessage("register", Collections.<String>emptyList(), 70000001L, "missing app id or key"));
            return;
        }
        String regId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName()).getBytes()).toString();
        deliver(context, KIND_REGISTER, new MiPushCommandMessage("register", Collections.singletonList(regId), 0L, null));
    }

    public static void deliver(Context context, String kind, Serializable message) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
