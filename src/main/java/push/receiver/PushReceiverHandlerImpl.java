/*
 * Extends the dispatcher so each callback first runs the base behaviour, including any assigned
 * handler, then logs the event. onMessage also hands the message body to
 * NotificationHelper.handleMessage with its push type. Types 2 and 3 use the content and type 4
 * uses the extra; other types or empty bodies go nowhere.
 */
package push.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import push.client2.NotificationHelper;
import push.client2.PushLogger;
import push.model.PushMessage;
import push.model.PushPayload;

/**
 * push 监听接口实现
 */
public class PushReceiverHandlerImpl extends PushReceiverDispatcher {

    private final String TAG = "PushReceiverHandlerImpl";

    /**
     * All handler fields start null, so the super calls forward nothing until a caller assigns
     * them.
     */
    public PushReceiverHandlerImpl() {
        super();
    }

    @Override
    public void onRegister(Context context,PushMessage message) {
        super.onRegister(context,message);
        PushLogger.logWithTag(TAG, "sdkRegisterHandleImpl=>" + message);
    }

    /**
     * @param context   应用的上下文
     * @param headMessage 具体的消息内容
     */
    @Override
    public void onNotificationOpened(Context context, PushPayload headMessage) {
        // The base call runs first, so for type 2 onMessageWithBundle fires before this log line.
        super.onNotificationOpened(context,headMessage);
        PushLogger.logWithTag(TAG, "notificationOpenedHandleImpl=>" + headMessage);
    }


    @Override
    public void onNotification(Context context, PushPayload message) {
        super.onNotification(context,message);
        PushLogger.logWithTag(TAG, "notificationHandleImpl=>" + message);
    }

    @Override
    public void onMessage(Context context, PushPayload message) {
        super.onMessage(context,message);

        PushLogger.logWithTag(TAG, "messageHandleImpl.info=>" + message);

        // The log above runs even for a null message; the switch needs a non-null one.
        if (message == null) {
            return;
        }

        // 按推送通道取出消息内容
        switch (message.getPushType()){

            case 2:{
                if (!TextUtils.isEmpty(message.getContent())) {
                    NotificationHelper.handleMessage(context,message.getContent(),message.getPushType());
                }
                break;
            }
            case 3:{
                if (!TextUtils.isEmpty(message.getContent())) {
                    NotificationHelper.handleMessage(context,message.getContent(),message.getPushType());
                }
                break;
            }
            // Type 4 reads the extra instead of the content.
            case 4:{
                if (!TextUtils.isEmpty(message.getExtra())) {
                    NotificationHelper.handleMessage(context,message.getExtra(),message.getPushType());
                }
                break;
            }
            default:
        }

    }

    @Override
    public void onMessageWithBundle(Context context, PushPayload payload, Bundle extraData) {
        // Adds nothing; the base hook is empty, so the parsed Bundle is not used here.
        super.onMessageWithBundle(context,payload,extraData);

    }
}
