package push.receiver;

import android.content.Context;

import push.model.PushMessage;

/**
 * Reached through PushReceiverDispatcher.onRegister after FirebasePushClient.handleToken gets a
 * token.
 */
public interface RegisterHandler {
    /**
     * 推送 token 注册成功时回调
     *
     * @param message
     */
    void onRegister(Context context, PushMessage message);
}
