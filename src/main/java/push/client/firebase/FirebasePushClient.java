/*
 * Obtains the Firebase instance ID token and reports it. requestToken starts an asynchronous
 * lookup whose FirebaseTokenListener calls dispatchToken, which runs handleToken. handleToken
 * wraps the token in a type-4 PushMessage, sends it as a local broadcast with cid 4, then passes
 * it to the shared dispatcher's onRegister. setContext must run first because the broadcast uses
 * context.
 */
package push.client.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import push.client.PushClient;
import push.client.PushTargetManager;
import push.model.PushMessage;

/**
 * google 服务 类
 *
 */
public class FirebasePushClient implements PushClient {

    /**
     * Log tag used by FirebaseTokenListener when the lookup fails.
     */
    public static final String TAG = "c";

    public Context context;

    public static void dispatchToken(FirebasePushClient client, String token) {
        client.handleToken(token);
    }

    public void setContext(Context app) {
        context = app;
    }

    public void requestToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new FirebaseTokenListener(this));
    }

    /**
     * 广播并回调注册成功的 token
     *
     * @param token
     */
    public final void handleToken(String token) {
        PushMessage payload = new PushMessage(4);
        payload.setToken(token);
        PushTargetManager.sendRegisterSuccess(context, 4, payload);

        if (PushTargetManager.getInstance().getReceiverHandler() != null) {
            PushTargetManager.getInstance().getReceiverHandler().onRegister(
                    PushTargetManager.getInstance().getApplication(), payload);
        }
    }
}
