/*
 * Turns push JSON strings into Android notifications or pass-through broadcasts. handleMessage
 * skips ids already flagged in PushPrefs, rejects messages past their validity window, reports
 * status to the static listener, then calls showNotification or sendPassThrough by type. Shown ids
 * go into a static synchronized list that cancelAll empties. PushPrefs.init must run first, since
 * the flag lookup uses its preferences.
 */
package push.client2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dralavo.overseapush.R;
import com.dralavo.overseapush.handle.NotificationClickActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import push.client.PushTargetManager;
import push.model.NotificationData;

public class NotificationHelper {

    public static StatusListener listener;

    /**
     * Wrapped in a synchronized list, but iteration still needs the explicit lock taken in
     * cancelAll.
     */
    public static List<Integer> notificationIds;

    static {
        notificationIds = Collections.synchronizedList(new ArrayList<Integer>());
    }

    /**
     * led, vibrate and sound each turn on their default only when equal to 1; a tap opens
     * NotificationClickActivity with the push details as extras.
     */
    public static void showNotification(Context context, long pushId, String title, String desc, String action, int led, int vibrate, int sound, int pushSrv) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);

        Intent clickIntent = new Intent(context, NotificationClickActivity.class);

        // Serves as both the PendingIntent request code and the notification id, so a repeated id
        // replaces the old notification and, through FLAG_UPDATE_CURRENT, its extras.
        int nid = toNotificationId(pushId);

        clickIntent.putExtra("action", action);
        clickIntent.putExtra("push_srv", pushSrv);
        clickIntent.putExtra("push_id", pushId);
        clickIntent.putExtra("pkg_name", context.getPackageName());

        notificationIds.add(nid);

        // CLEAR_TOP with SINGLE_TOP reuses an activity already on top instead of stacking another.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent clickPendingIntent = PendingIntent.getActivity(context, nid, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(clickPendingIntent);

        NotificationManagerCompat notificationMgr = NotificationManagerCompat.from(context);

        builder.setContentTitle(title);

        builder.setContentText(desc);

        Bitmap aBp = BitmapFactory.decodeResource(context.getResources(), PushTargetManager.getInstance().largeIconRes);
        builder.setLargeIcon(aBp);
        builder.setSmallIcon(PushTargetManager.getInstance().iconRes);
        // 1 is PRIORITY_HIGH, which applies before Android O; later versions use the channel
        // importance.
        builder.setPriority(1);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // Creating a channel whose id already exists does not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = context.getString(R.string.default_notification_channel_id);
            String channelDescription = context.getString(R.string.default_notification_channel_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelDescription, importance);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        }

        // For led 1, vibrate 0, sound 1 the mask is DEFAULT_LIGHTS | DEFAULT_SOUND.
        int defaults = 0;
        if (led == 1) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (vibrate == 1) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (sound == 1) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        builder.setAutoCancel(true);

        builder.setDefaults(defaults);

        notificationMgr.notify(nid, builder.build());
    }

    public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Holding the list's lock blocks concurrent add calls during the loop.
        synchronized (notificationIds) {
            for (Integer id : notificationIds) {
                manager.cancel(id);
            }

            notificationIds.clear();
        }
    }

    public static void reportStatus(int pushSrv, long pushId, String msg) {
        if (listener != null) {
            listener.onStatus(pushSrv, pushId, msg);
        }
    }

    /**
     * Reads the same fields and defaults as handleMessage into NotificationData without touching
     * prefs or the listener; malformed JSON or a missing title, desc or action returns null.
     */
    public static NotificationData parseMessage(String message) {

        NotificationData data = new NotificationData();
        try {
            JSONObject json = new JSONObject(message);
            data.pushId = json.optLong("id");
            data.value = json.has("val") ? json.getInt("val") : 2;
            data.title = json.getString("title");
            data.description = json.getString("desc");
            data.action = json.getString("action");
            data.pushType = json.has("pt") ? json.getInt("pt") : 0;
            data.type = json.has("type") ? json.getInt("type") : 0;

            data.vibrate = json.has("vb") ? json.getInt("vb") : 1;
            data.sound = json.has("sd") ? json.getInt("sd") : 1;
            data.led = json.has("led") ? json.getInt("led") : 1;
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Class-level locking keeps two deliveries of one id from both passing the seen check.
     */
    public static synchronized void handleMessage(Context context, String message, int pushSrv) {
        // Declared outside try so the exception status carries the id once parsed; a missing id
        // reads as 0.
        long pushId = 0;
        try {
            PushLogger.logDebug("custom: " + message);

            JSONObject json = new JSONObject(message);
            pushId = json.optLong("id");

            String key = String.valueOf(pushId);

            // The flag is stored before the age and field checks, so expired or malformed messages
            // also count as seen later.
            boolean isPush = PushPrefs.getFlag(key, false);
            if (isPush) {
                reportStatus(pushSrv, pushId, "hadReceive");
                PushLogger.logDebug("this msg had push before!");
                return;
            }

            PushPrefs.putFlag(String.valueOf(pushId), true);

            // validity period in days
            int timestamp = json.has("val") ? json.getInt("val") : 2;

            long now = System.currentTimeMillis() / 1000;
            // pushId is compared as Unix seconds: with val 2 the window is 172800 s, so id 1000 at
            // now 200000 (age 199000) is rejected.
            if ((int)now - pushId >  timestamp * 60 * 60 * 24) {
                PushLogger.logError("time invalidity");
                reportStatus(pushSrv, pushId, "invalidity");
                return;
            }

            // Reported before title and desc are checked or anything is shown.
            reportStatus(pushSrv, pushId, "success");

            String title = json.getString("title");
            String desc = json.getString("desc");

            // Covers empty values; a missing key already threw from getString into the catch.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
                PushLogger.logError("params error");
                return;
            }

            String action = json.getString("action");
            int type = json.has("type") ? json.getInt("type") : 0;

            // Types other than 0 and 1 are dropped after success was reported.
            if (type == 0) {
                int vibrate = json.has("vb") ? json.getInt("vb") : 1;
                int sound = json.has("sd") ? json.getInt("sd") : 1;
                int led = json.has("led") ? json.getInt("led") : 1;

                showNotification(context, pushId, title, desc, action, led, vibrate, sound, pushSrv);

            } else if (type == 1) {
                sendPassThrough(context, pushSrv, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            reportStatus(pushSrv, pushId, "exception");
        }
    }

    /**
     * Sends the original JSON unchanged as a broadcast limited to the package from
     * PushTargetManager.
     */
    public static void sendPassThrough(Context context, int pushSrv, String message) {
        Intent notifyIntent = new Intent();
        notifyIntent.setAction("com.bi.push.action.pass_msg");
        notifyIntent.setPackage(PushTargetManager.getInstance().packageName);
        notifyIntent.putExtra("push_service", pushSrv);
        notifyIntent.putExtra("pass_msg", message);
        notifyIntent.putExtra("pkg_name", PushTargetManager.getInstance().packageName);
        context.sendBroadcast(notifyIntent);
    }

    /**
     * Folds a long id into an int: 2147483648 % Integer.MAX_VALUE gives 1, and Integer.MAX_VALUE
     * itself gives 0. Values below that are cast directly, keeping their low 32 bits.
     */
    public static int toNotificationId(long pushId) {
        if (pushId >= Integer.MAX_VALUE) {
            try {
                return (int) (pushId % Integer.MAX_VALUE);
            } catch (Exception e) {
                return (int) pushId;
            }
        }
        return (int) pushId;
    }

    public interface StatusListener {
        void onStatus(int pushSrv, long id, String status);
    }
}
