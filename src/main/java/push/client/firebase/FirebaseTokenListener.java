/*
 * Receives the result of FirebasePushClient's token request and forwards a usable token to that
 * client.
 */
package push.client.firebase;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.iid.InstanceIdResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FirebaseTokenListener implements OnCompleteListener<InstanceIdResult> {

    public final FirebasePushClient client;

    public FirebaseTokenListener(FirebasePushClient client) {
        this.client = client;
    }

    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        // A failed task is logged with its exception and dropped; nothing retries the request.
        if (!task.isSuccessful()) {
            Log.w(FirebasePushClient.TAG, "getInstanceId failed", task.getException());
            return;
        }
        // Get new Instance ID token
        final String token = task.getResult().getToken();
        // Null or empty tokens are dropped without a log line.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        FirebasePushClient.dispatchToken(client, token);
    }
}
