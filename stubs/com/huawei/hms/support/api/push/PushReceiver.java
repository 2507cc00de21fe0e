// Stand-in for Huawei HMS push (not served): the receiver base the app extends. deliver is the
// service side: it broadcasts a token, a pass-through message, an event or a state to the app's
// package; onReceive hands it to the callback its kind names.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.huawei.android.push.intent.RECEIVE";
    public static final String EXTRA_KIND = "hms_kind";
    public static final String EXTRA_TOKEN = "hms_token";
    public static final String EXTRA_MSG = "hms_msg";
    public static final String EXTRA_EVENT = "hms_event";
    public static final String EXTRA_STATE = "hms_state";
    public static final String KIND_TOKEN = "token";
    public static final String KIND_MSG = "msg";
    public static final String KIND_EVENT = "event";
    public static final String KIND_STATE = "state";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String kind = extras.getString(EXTRA_KIND);
        if (KIND_TOKEN.equals(kind)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (KIND_MSG.equals(kind)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MSG), extras);
        } else if (KIND_EVENT.equals(kind)) {
            onEvent(context, Event.valueOf(extras.getString(EXTRA_EVENT)), extras);
        } else if (KIND_STATE.equals(kind)) {
            onPushState(context, extras.getBoolean(EXTRA_STATE));
        }
    }

    /**
     * deliver exists only in this stub, where it plays the HMS push service. In the real library
     * that service sends these broadcasts itself, and PushReceiver has no such method to call.
     */
    public static void deliver(Context context, String kind, Bundle extras) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        intent.putExtra(EXTRA_KIND, kind);
        context.sendBroadcast(intent);
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean state) {
    }
}
