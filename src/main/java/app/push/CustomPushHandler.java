/*
 * Extends the push receiver handler; each override calls the base behavior and adds logging,
 * screen navigation or push analytics. Shown and opened notifications are only logged. Messages
 * with a bundle open the main route. Plain messages are reported as a PushShow event before base
 * handling.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

import app.util.analytics.AnalyticsReporter;
import push.client2.NotificationHelper;
import push.client2.PushLogger;
import push.model.NotificationData;
import push.model.PushPayload;
import push.receiver.PushReceiverHandlerImpl;

import java.util.HashMap;

public class CustomPushHandler extends PushReceiverHandlerImpl {

    @Override
    public void onNotification(Context context, PushPayload pushPayload) {
        super.onNotification(context, pushPayload);
        PushLogger.logWithTag("CustomPushHandleImpl", "notificationOpenedHandleImpl=>" + pushPayload);
    }

    @Override
    public void onNotificationOpened(Context context, PushPayload pushPayload){
        super.onNotificationOpened(context, pushPayload);
        PushLogger.logWithTag("CustomPushHandleImpl", "notificationOpenedHandleImpl=>" + pushPayload);
    }

    @Override
    public void onMessageWithBundle(Context context, PushPayload pushPayload, Bundle bundle) {
        super.onMessageWithBundle(context, pushPayload, bundle);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. CLEAR_TOP
        // with SINGLE_TOP reuses an existing instance of the target screen instead of stacking a
        // new one.
        ARouter.getInstance().build("/main/main")
                .with(bundle)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
        // A null payload or bundle is printed as "null" rather than dereferenced.
        Log.d("CustomPushHandleImpl", "notificationOpenedHandleImpl=>"
                + (pushPayload == null ? "null" : pushPayload) + ",bundle:" +
                (bundle != null ? bundle.toString() : null));

    }

    @Override
    public void onMessage(Context context, PushPayload pushPayload) {

        //埋点上报推送内容
        String content = "";
        if (pushPayload != null) {
            // Types 2 and 3 report the content, and type 4 reports the extra. Any other type
            // leaves content empty, so nothing is reported. For example, a type 4 payload with a
            // non-empty extra is parsed from that extra.
            switch (pushPayload.getPushType()) {
                case 2:
                case 3:
                    if (!TextUtils.isEmpty(pushPayload.getContent())) {
                        content = pushPayload.getContent();
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(pushPayload.getExtra())) {
                        content = pushPayload.getExtra();
                    }
                    break;
            }

            if (!TextUtils.isEmpty(content)) {
                // When parsing yields null, no event is sent.
                NotificationData notificationData = NotificationHelper.parseMessage(content);
                if (notificationData != null){
                    HashMap<String, String> params = new HashMap<>();
                    // Values are converted to strings by concatenation because the event map holds
                    // only strings.
                    params.put("pushId", notificationData.pushId + "");
                    params.put("pushType", pushPayload.getPushType() + "");
                    params.put("actionUrl", notificationData.action);
                    AnalyticsReporter.getInstance().logEventWithMap("PushShow", "pushContent", params);
                }
            }
        }
        // Base handling runs after reporting, and it also runs for a null payload.
        super.onMessage(context,pushPayload);
    }
}
