package push.receiver;

import android.content.Context;

import push.model.PushPayload;

/**
 * 推送消息处理接口
 */
public interface MessageHandler {

    /**
     * @param context 应用的上下文
     * @param message 具体的消息内容
     */
    void onMessage(Context context, PushPayload message);
}
