/*
 * Receives Xiaomi MiPush callbacks, converts messages into PushPayload objects with type code 2
 * and forwards them to the receiver handler held by the PushTargetManager singleton, when one is
 * set. Instance fields record the last topic, alias, account, registration id and accept-time
 * window reported by the SDK. Click, arrival and pass-through callbacks update topic or alias and
 * then forward. Command results update those fields and log a localized message. A successful
 * register result builds a PushMessage from regId, alias and account, reports it to
 * PushTargetManager and then to the handler.
 */
package com.dralavo.overseapush.core.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.dralavo.overseapush.R;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.files.JsonUtils;
import push.client.PushTargetManager;
import push.client2.PushLogger;
import push.model.PushMessage;
import push.model.PushPayload;

import java.util.List;

public class XiaomiPushBroadcastReceiver extends PushMessageReceiver {
    public String topic;
    public String alias;
    public String regId;
    public String account;
    public String acceptTimeStart;
    public String acceptTimeEnd;

    /**
     * Copies content and title, keeps the original MiPushMessage as the tag, and serializes the
     * extras map to JSON only when it is non-null. Shared by all three message callbacks.
     */
    public final PushPayload toPushMessage(MiPushMessage msg) {
        PushPayload pushPayload = new PushPayload(2);

        pushPayload.setContent(msg.getContent());
        pushPayload.setTitle(msg.getTitle());
        pushPayload.setTag(msg);

        // 额外参数
        if (msg.getExtra() != null) {
            String jsonStr = new JsonUtils().toJson(msg.getExtra());
            pushPayload.setExtra(jsonStr);
        }
        return pushPayload;
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Topic takes precedence: alias is recorded only when the message has no topic, so a
        // message carrying both updates topic alone.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        if (PushTargetManager.getInstance().getReceiverHandler() != null) {
            PushTargetManager.getInstance().getReceiverHandler().onNotificationOpened(context, toPushMessage(message));
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        // An arrived notification maps to onNotification, while a click maps to
        // onNotificationOpened and pass-through to onMessage.
        if (PushTargetManager.getInstance().getReceiverHandler() != null) {
            PushTargetManager.getInstance().getReceiverHandler().onNotification(context, toPushMessage(message));
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        if (PushTargetManager.getInstance().getReceiverHandler() != null) {
            PushTargetManager.getInstance().getReceiverHandler().onMessage(context, toPushMessage(message));
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument holds the registration id on success, or is null when the
        // list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                log = context.getString(R.string.register_success);
                PushMessage pushMessage = new PushMessage(2);
                // alias and account hold whatever this instance last recorded, or null if no alias
                // or account result reached it.
                pushMessage.setAppId(alias);
                pushMessage.setToken(regId);
                pushMessage.setChannelId(account);

                // Registration is reported to PushTargetManager before the handler, matching the
                // Huawei receiver's order.
                PushTargetManager.sendRegisterSuccess(context, 2, pushMessage);
                if (PushTargetManager.getInstance().getReceiverHandler() != null) {
                    PushTargetManager.getInstance().getReceiverHandler().onRegister(context, pushMessage);
                }
            } else {
                log = context.getString(R.string.register_fail);
            }
        } else {
            // A result for any command other than "register" is only logged, using the SDK's
            // reason text.
            log = message.getReason();
        }
        PushLogger.logWithTag("XiaomiPushBroadcastReceiver", log);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // The second argument is only read by "accept-time". For arguments [a, b], acceptTimeStart
        // becomes a and acceptTimeEnd becomes b. With a single argument, acceptTimeEnd is null.
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // Result code 0 means success in every branch. On failure the stored field is left
            // unchanged and the SDK reason goes into the log text.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.register_fail) + message.getReason();
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
                log = context.getString(R.string.set_alias_success, alias);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The unset-alias and unset-account branches also store the returned argument, so
                // the field holds the removed value rather than being cleared.
                alias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, alias);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;
                log = context.getString(R.string.set_account_success, account);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                account = cmdArg1;
                log = context.getString(R.string.unset_account_success, account);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, topic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, topic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                acceptTimeStart = cmdArg1;
                acceptTimeEnd = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, acceptTimeStart, acceptTimeEnd);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // Unrecognized commands log only the SDK reason; no field changes.
            log = message.getReason();
        }
        PushLogger.logWithTag("XiaomiPushBroadcastReceiver", log);
    }
}
