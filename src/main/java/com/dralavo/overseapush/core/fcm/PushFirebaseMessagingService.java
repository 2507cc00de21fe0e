/*
 * Firebase messaging service that passes incoming messages and token refreshes into the app's push
 * layer. buildPushPayload turns each received data message into a PushPayload whose extra is a
 * merged JSON string, and the payload is handed to the receiver handler held by PushTargetManager.
 * New tokens go through registerToken, which reports registration success and then notifies that
 * same handler.
 */
package com.dralavo.overseapush.core.fcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import push.client.PushTargetManager;
import push.client.firebase.FirebasePushClient;
import push.model.PushMessage;
import push.model.PushPayload;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(FirebasePushClient.TAG, "PushFirebaseMessagingService: onCreate");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d(FirebasePushClient.TAG, "onDeletedMessages Body: ");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(FirebasePushClient.TAG, "From: " + remoteMessage.getFrom());

        // Only messages with a non-empty data map are forwarded; notification-only messages, and
        // messages that arrive while no handler is set, are just logged and dropped.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {

            if (PushTargetManager.getInstance().getReceiverHandler() != null) {
                PushTargetManager.getInstance().getReceiverHandler().onMessage(getApplicationContext(), buildPushPayload(remoteMessage));
            }
        }
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        Log.d(FirebasePushClient.TAG, "onMessageSent s: " + s);
    }

    @Override
    public void onNewToken(String token) {
        Log.d(FirebasePushClient.TAG, "Refreshed token: " + token);
        registerToken(token);

    }

    /**
     * Fields already in the content JSON win over the separate data keys and the notification.
     * Example: data content {"title":"A"}, push_id "12" and notification title "B" give extra
     * {"title":"A","id":12}; with no data at all, extra stays the empty string.
     */
    public final PushPayload buildPushPayload(RemoteMessage remoteMessage) {
        String json = "";
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.d(FirebasePushClient.TAG, "Message data payload: " + remoteMessage.getData());
            String content = "";
            long id = 0;
            String action = null;
            if (remoteMessage.getData().containsKey("content")) {
                content = remoteMessage.getData().get("content");
            }
            if (remoteMessage.getData().containsKey("action")) {
                action = remoteMessage.getData().get("action");
            }
            if (remoteMessage.getData().containsKey("push_id")) {
                try {
                    id = Long.parseLong(remoteMessage.getData().get("push_id"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(content);
            } catch (JSONException e) {
                jsonObject = new JSONObject();
            }
            try {
                if (!jsonObject.has("action") && !TextUtils.isEmpty(action)) {
                    jsonObject.put("action", action);
                }
                if (!jsonObject.has("id") && id > 0) {
                    jsonObject.put("id", id);
                }
                String title = "";
                String description = "";
                if (remoteMessage.getNotification() != null) {
                    title = remoteMessage.getNotification().getTitle();
                }
                if (!jsonObject.has("title") && !TextUtils.isEmpty(title)) {
                    jsonObject.put("title", title);
                }
                if (remoteMessage.getNotification() != null) {
                    description = remoteMessage.getNotification().getBody();
                }
                if (!jsonObject.has("desc") && !TextUtils.isEmpty(description)) {
                    jsonObject.put("desc", description);
                }

            } catch (JSONException e) {
                // A failed put stops the remaining merges, but whatever was added so far is still
                // serialized below.
                e.printStackTrace();
            }
            json = jsonObject.toString();
        }

        // The top-level title and content come straight from the notification, independent of the
        // merged extra; the raw RemoteMessage is carried along as the tag.
        PushPayload pushPayload = new PushPayload(4);
        pushPayload.setTitle(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : "");
        pushPayload.setContent(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : "");
        pushPayload.setExtra(json);
        pushPayload.setTag(remoteMessage);
        return pushPayload;
    }

    /**
     * Registration success is reported to PushTargetManager before the handler's onRegister is
     * called. onRegister receives the manager's application as its context, not this service.
     */
    public final void registerToken(String token) {
        PushMessage pushMessage = new PushMessage(4);
        pushMessage.setToken(token);

        PushTargetManager.sendRegisterSuccess(this, 4, pushMessage);

        if (PushTargetManager.getInstance().getReceiverHandler() != null) {
            PushTargetManager.getInstance().getReceiverHandler().onRegister(PushTargetManager.getInstance().getApplication(), pushMessage);
        }
    }
}
