/*
 * Fans push events out to optional handlers: registration, received notification, opened
 * notification and pass-through message each go to their own field, and a null field skips the
 * call. onNotificationOpened also builds a Bundle for push type 2 from the JSON extra, with
 * fallbacks from the content. It returns early for type 3 and otherwise hands the Bundle, empty
 * for other types, to onMessageWithBundle, an empty hook for subclasses.
 */
package push.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import push.client2.NotificationHelper;
import push.model.NotificationData;
import push.model.PushMessage;
import push.model.PushPayload;

import java.util.HashMap;

/** push 回调分发
 */
public class PushReceiverDispatcher implements PushReceiverCallback {

    /**
     * Public fields assigned directly by callers; any of them may be left null.
     */
    public RegisterHandler registerHandler;
    public MessageHandler notificationHandler;
    public MessageHandler openedHandler;
    public MessageHandler messageHandler;

    /** token 注册成功
     *
     * @param context
     * @param message
     */
     public void onRegister(Context context,PushMessage message) {
         if (registerHandler != null) {
             registerHandler.onRegister(context,message);
         }
     }

    /** 通知被点击打开
     *
     * @param context   应用的上下文
     * @param headMessage 具体的消息内容
     */
     public void onNotificationOpened(Context context, PushPayload headMessage) {
         // The handler runs before the null check, so it may receive a null message.
         if (openedHandler != null) {
             openedHandler.onMessage(context, headMessage);
         }

        if (headMessage == null) {
            return;
        }

        Bundle extraData = new Bundle();
        switch (headMessage.getPushType()){
            case 2: {
                if (!TextUtils.isEmpty(headMessage.getExtra())) {
                    // 转化成map,然后一层层 key,value
                    Gson helper = new Gson();
                    // The extra must be a JSON object of string values; malformed JSON throws a
                    // JsonSyntaxException out of this method, and a JSON null yields null params,
                    // which is skipped.
                    HashMap<String, String> params = helper.fromJson(headMessage.getExtra(), new ReceiverTypeToken(this).getType());
                    if (params != null) {
                        for (String key : params.keySet()) {
                            extraData.putString(key, params.get(key));
                        }
                    }
                }

                // Always 2 here, because this is the type-2 branch.
                int pushType = headMessage.getPushType();
                String pushExtra = null;
                if (extraData.containsKey("action")) {
                    pushExtra = extraData.getString("action");
                }

                long pushidl = 0;
                if (extraData.containsKey("push_id")) {
                    try {
                        // A non-numeric push_id prints a stack trace and leaves pushidl at 0,
                        // which then lets the content supply it.
                        pushidl = Long.parseLong(extraData.getString("push_id"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // 缺少 action 或 push_id 时从消息内容中补齐
                if (!TextUtils.isEmpty(headMessage.getContent())) {
                    // The content fills only what the extra left out: action when empty, push_id
                    // when 0, so an explicit push_id of 0 is replaced too. Example: extra
                    // {"action":"home","push_id":"x"} keeps action home but takes pushId from the
                    // parsed content.
                    NotificationData data = NotificationHelper.parseMessage(headMessage.getContent());
                    if (TextUtils.isEmpty(pushExtra)) {
                        pushExtra = data != null ? data.action : null;
                    }
                    if (pushidl == 0) {
                        if (data != null) {
                            pushidl = data.pushId;
                        }
                    }
                }

                // action may be stored as null. putLong replaces the String push_id copied by the
                // loop above, so readers must use getLong.
                extraData.putString("action", pushExtra);
                extraData.putLong("push_id", pushidl);
                extraData.putInt("push_srv", pushType);
                break;
            }
            case 3: {
                // Type 3 ends here without calling onMessageWithBundle.
                return;
            }
            // Other types, including 4, reach the hook with an empty Bundle.
            default:
        }

        onMessageWithBundle(context, headMessage, extraData);
    }

    /** 收到通知
     *
     * @param context   应用的上下文
     * @param message 消息内容
     */
     public void onNotification(Context context, PushPayload message) {
         if (notificationHandler != null) {
             notificationHandler.onMessage(context, message);
         }
     }

    /**收到透传消息
     *
     * @param context   应用的上下文
     * @param message 消息内容
     */
     public void onMessage(Context context, PushPayload message) {
         if (messageHandler != null) {
             messageHandler.onMessage(context, message);
         }
     }


    /** 通知打开后携带解析出的参数
     *
     * @param context
     * @param message
     * @param extraData
     */
    public void onMessageWithBundle(Context context, PushPayload message, Bundle extraData) {
        // 默认空实现
    }
}
