/*
 * Deletes the Firebase instance ID, a blocking call, and silently drops any exception it throws.
 */
package push.client.firebase;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseTokenDeleter implements Runnable {

    @Override
    public void run() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (Exception e) {
        }
    }
}
