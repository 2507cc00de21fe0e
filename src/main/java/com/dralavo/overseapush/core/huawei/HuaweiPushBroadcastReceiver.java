/*
 * Relays Huawei HMS push callbacks into the app's shared push layer. Each callback wraps the
 * incoming data in a PushPayload or PushMessage built with type code 3 and hands it to the
 * receiver handler held by the PushTargetManager singleton. The handler is optional: every
 * callback checks for null first and skips forwarding when none is set. Token delivery also
 * reports registration success to PushTargetManager before the handler is called.
 */
package com.dralavo.overseapush.core.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import push.client.PushTargetManager;
import push.client2.PushLogger;
import push.model.PushMessage;
import push.model.PushPayload;

public class HuaweiPushBroadcastReceiver extends PushReceiver {

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // Both opening and button-click events cancel the shown notification by the id in
            // "pushNotifyId". A missing id reads as 0, and 0 skips the cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }

        // Only a plain open is forwarded to the handler; a button click just cancels the
        // notification.
        if (Event.NOTIFICATION_OPENED.equals(event)) {
            PushPayload pushPayload = new PushPayload(3);
            pushPayload.setContent(extras.getString("pushMsg"));
            pushPayload.setTag(extras);
            if (PushTargetManager.getInstance().getReceiverHandler() != null) {
                PushTargetManager.getInstance().getReceiverHandler().onNotificationOpened(context, pushPayload);
            }
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // A failure here, or an exception thrown by the handler, is caught and logged, so the
            // message is dropped without rethrowing.
            String content = new String(msg, "UTF-8");
            PushPayload pushPayload = new PushPayload(3);
            pushPayload.setContent(content);
            pushPayload.setTag(bundle);

            if (PushTargetManager.getInstance().getReceiverHandler() != null) {
                PushTargetManager.getInstance().getReceiverHandler().onMessage(context, pushPayload);
            }
        } catch (Exception e) {
            PushLogger.logWithTag("HuaweiPushClient", "huawei-hmsagents onPushMsg erro");
        }
        // Returns false in every case, whether the message was forwarded, skipped for lack of a
        // handler or failed.
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        PushMessage pushMessage = new PushMessage(3);
        pushMessage.setToken(token);

        // Registration success is reported before the handler runs. The handler then gets the
        // Application from PushTargetManager rather than this callback's context.
        PushTargetManager.sendRegisterSuccess(context, 3, pushMessage);
        if (PushTargetManager.getInstance().getReceiverHandler() != null) {
            PushTargetManager.getInstance().getReceiverHandler().onRegister(
                    PushTargetManager.getInstance().getApplication(), pushMessage);
        }
    }

    @Override
    public void onPushState(Context context, boolean state) {
        // A false state is ignored; only success is logged.
        if (state) {
            PushLogger.logWithTag("HuaweiPushClient", "huawei-hmsagents push register success");
        }
    }
}
