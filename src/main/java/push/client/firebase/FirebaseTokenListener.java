package push.client.firebase;

import android.text.TextUtils;
import android.util.Log;

import c.b.G;

import com.google.firebase.iid.InstanceIdResult;

import e.n.b.c.k.e_2;
import e.n.b.c.k.j_2;

public class FirebaseTokenListener implements e_2<InstanceIdResult> {

    public final FirebasePushClient client;

    public FirebaseTokenListener(FirebasePushClient client) {
        this.client = client;
    }

    @Override
    public void onComplete(@G j_2<InstanceIdResult> task) {
        // On failure the error is only logged, and no client is told.
        if (!task.e()) {
            Log.w(FirebasePushClient.TAG, "getInstanceId failed", task.a());
            return;
        }
        // Get new Instance ID token
        final String token = task.b().getToken();
        // A null or empty token is dropped, so no registration broadcast is sent.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        FirebasePushClient.dispatchToken(client, token);
    }
}
