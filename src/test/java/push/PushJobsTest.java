/*
 * Exercises the push pipeline under Robolectric, with a BackendServer receiving token bindings.
 * setUp clears the repositories, adds a StatsReporter that records each map event as its name plus
 * the sorted map, and points NotificationHelper.listener at a list of "source:status" strings, so
 * tests can assert on what was reported and on what the shadow NotificationManager holds. Messages
 * enter through the FCM service, the vendor SDK deliver calls or NotificationHelper.handleMessage.
 * tearDown resets the listener, the property and the repositories, because they are static and
 * would otherwise leak into later tests.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.push.CustomPushHandler;
import app.sdk.storage.KeyValueStore;
import app.stats.api.report.event.StatsReporter;
import app.util.analytics.AnalyticsReporter;
import com.ai.fly.base.push.PushMessageBroadReceiver;
import com.dralavo.overseapush.core.fcm.PushFirebaseMessagingService;
import com.dralavo.overseapush.handle.NotificationClickActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.huawei.hms.support.api.push.PushReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import e.o.a.repository.RepositoryManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import push.client.PushTargetManager;
import push.client.firebase.FirebasePushClient;
import push.client.xiaomi.XiaomiPushClient;
import push.client2.NotificationHelper;
import replacement.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private BackendServer server;
    private Application app;
    /**
     * Entries keep arrival order, which the vendor test relies on when it reads index 1.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        app = RuntimeEnvironment.getApplication();
        RepositoryManager.repositories.clear();
        AnalyticsReporter.getInstance().addReporter(new StatsReporter() {
            @Override public void onEvent(String eventName) {}
            @Override public void onEvent(String eventName, String eventValue) {}
            @Override public void onEventWithMap(String eventName, String eventValue, HashMap<String, String> extraMap) {
                // TreeMap sorts the extras by key, so each entry has a stable form such as
                // "PushShow {actionUrl=..., pushId=..., pushType=4}".
                events.add(eventName + " " + new java.util.TreeMap<>(extraMap));
            }
            @Override public void onResume(Context context) {}
            @Override public void onPause(Context context) {}
        });
        // Only source and status are kept from each report, e.g. "4:success".
        NotificationHelper.listener = (srv, id, status) -> statuses.add(srv + ":" + status);
    }

    @After
    public void tearDown() {
        NotificationHelper.listener = null;
        System.clearProperty("vfly.backend");
        RepositoryManager.repositories.clear();
        server.stop();
    }

    /**
     * Builds the JSON payload with id and title inserted unescaped, so titles used here contain no
     * quotes. Ids in these tests are epoch seconds, and one three days old is treated as stale.
     */
    private static String message(long id, String title) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"desc\":\"Open it\",\"action\":\"vfly://link.example/main/main\"}";
    }

    private List<Notification> notifications() {
        // Runs queued main-looper work first, so notifications posted from handlers are present
        // before listing.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        return nm.getAllNotifications();
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> serverPushBindings() throws Exception {
        Field wup = BackendServer.class.getDeclaredField("wup");
        wup.setAccessible(true);
        Object handler = wup.get(server);
        Field f = handler.getClass().getDeclaredField("pushBindings");
        f.setAccessible(true);
        return (Map<String, String>) f.get(handler);
    }

    /** PUSH-1 (Application start, default phone: Firebase), then PUSH-1/4/5 on a Xiaomi phone without Google Play:
     *  MiPush registers, the receiver reports the regId, the token is stored and bound to the server (platform 3). */
    @Test
    public void push1_tokensAreRequestedReceivedAndBound() throws Exception {
        PushTargetManager ptm = PushTargetManager.getInstance();
        assertTrue(ptm.getReceiverHandler() instanceof CustomPushHandler);
        // Application start has already registered a FirebasePushClient under key 4, before the
        // test changes the manufacturer.
        assertTrue(ptm.clients.get(4) instanceof FirebasePushClient);
        assertEquals("com.ai.fly", ptm.packageName);

        // With the manufacturer set, registering again after clearing the clients puts an
        // XiaomiPushClient under key 2.
        ShadowBuild.setManufacturer("Xiaomi");
        ptm.clients.clear();
        ptm.register(app, new CustomPushHandler(), new PushMessageBroadReceiver());
        assertTrue(ptm.clients.get(2) instanceof XiaomiPushClient);
        shadowOf(Looper.getMainLooper()).idle();

        // The expected regId is a name-based UUID of a fixed string, so the test can predict it
        // without asking the client.
        String regId = UUID.nameUUIDFromBytes(("mi-app-id.example/com.ai.fly").getBytes()).toString();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(regId, KeyValueStore.get(app).getString("xiaomi_token"));
        // The binding reaches the server asynchronously, so this polls every 50 ms for up to five
        // seconds; the final assertion prints the map if it fails.
        long until = System.currentTimeMillis() + 5000;
        while (!serverPushBindings().containsValue("3:" + regId) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue(serverPushBindings().toString(), serverPushBindings().containsValue("3:" + regId));
    }

    /** PUSH-2/6/8: an FCM data message is reported as shown (PushShow) and becomes a notification whose tap opens
     *  NotificationClickActivity; a repeat of the same push is not shown again. */
    @Test
    public void push2_fcmMessageIsReportedAndShown() {
        // Current epoch seconds keep the id recent, so the message does not count as stale.
        long id = System.currentTimeMillis() / 1000;
        PushFirebaseMessagingService service = Robolectric.setupService(PushFirebaseMessagingService.class);
        RemoteMessage remote = new RemoteMessage.Builder("sender@fcm.example")
                .addData("content", message(id, "New templates")).build();
        service.onMessageReceived(remote);

        // The event's pushType 4 matches the source number in the tap intent and in the status
        // list.
        assertTrue(events.toString(), events.contains("PushShow {actionUrl=vfly://link.example/main/main, pushId=" + id + ", pushType=4}"));
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("New templates", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The saved intent behind the content PendingIntent shows where a tap goes:
        // NotificationClickActivity, with the push id and source as extras.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationClickActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getLongExtra("push_id", 0));
        assertEquals(4, tap.getIntExtra("push_srv", 0));

        // Delivering the same message again adds no notification and records "hadReceive" instead
        // of a second "success".
        service.onMessageReceived(remote);
        assertEquals(1, notifications().size());
        assertEquals(List.of("4:success", "4:hadReceive"), statuses);
    }

    /** PUSH-3 and PUSH-4: Huawei and Xiaomi pass-through messages delivered by their SDK stand-ins to the app's
     *  receivers are shown; Huawei's token reaches the store. */
    @Test
    public void push3and4_vendorMessagesReachTheReceivers() {
        long id = System.currentTimeMillis() / 1000;
        Bundle hms = new Bundle();
        hms.putByteArray(PushReceiver.EXTRA_MSG, message(id, "From Huawei").getBytes(StandardCharsets.UTF_8));
        // The Huawei message goes as UTF-8 bytes under EXTRA_MSG; its token follows in a separate
        // delivery.
        PushReceiver.deliver(app, PushReceiver.KIND_MSG, hms);
        Bundle token = new Bundle();
        token.putString(PushReceiver.EXTRA_TOKEN, "hms-token-1");
        PushReceiver.deliver(app, PushReceiver.KIND_TOKEN, token);
        // The Xiaomi message uses id plus one so the two notifications differ; the statuses then
        // list source 3 for the Huawei delivery before source 2.
        MiPushClient.deliver(app, MiPushClient.KIND_PASS_THROUGH, new MiPushMessage(message(id + 1, "From Xiaomi"), "t", null, null, null));

        List<Notification> shown = notifications();
        assertEquals(2, shown.size());
        assertEquals("hms-token-1", KeyValueStore.get(app).getString("huawei_token"));
        assertEquals(List.of("3:success", "2:success"), statuses);
        // Only the second event is checked; it belongs to the Xiaomi message, with id plus one and
        // pushType 2.
        assertTrue(events.toString(), events.get(1).startsWith("PushShow {actionUrl=vfly://link.example/main/main, pushId=" + (id + 1) + ", pushType=2}"));
    }

    /** Malformed and stale payloads: bad JSON, an expired id, a message without a title show nothing. */
    @Test
    public void malformedPayloadsShowNothing() {
        long now = System.currentTimeMillis() / 1000;
        // Three messages in turn: unparseable JSON, an id three days old, and an empty title with
        // a future id. None is shown, and the statuses record exception, invalidity and success in
        // that order.
        MiPushClient.deliver(app, MiPushClient.KIND_PASS_THROUGH, new MiPushMessage("{not json", null, null, null, null));
        MiPushClient.deliver(app, MiPushClient.KIND_PASS_THROUGH, new MiPushMessage(message(now - 3 * 86400, "Old"), null, null, null, null));
        MiPushClient.deliver(app, MiPushClient.KIND_PASS_THROUGH, new MiPushMessage("{\"id\":" + (now + 5) + ",\"title\":\"\",\"desc\":\"d\",\"action\":\"a\"}", null, null, null, null));
        assertTrue(notifications().isEmpty());
        assertEquals(List.of("2:exception", "2:invalidity", "2:success"), statuses);
        // PushShow is reported for every message that parses (before the expiry check), never for bad JSON.
        assertEquals(2, events.size());
    }

    /** PUSH-7: tapping the notification opens NotificationClickActivity, which hands the push to CustomPushHandler
     *  (the main screen opens with the push's extras), clears the push notifications and closes. */
    @Test
    public void push7_notificationTapIsHandledAndCleared() {
        long id = System.currentTimeMillis() / 1000;
        // Posting straight through NotificationHelper with source 4 skips the SDK layer and still
        // yields a notification to tap.
        NotificationHelper.handleMessage(app, message(id, "Tap me"), 4);
        Notification shown = notifications().get(0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();

        // Creating the activity with the tap intent is enough: it handles the push and is already
        // finishing after create.
        NotificationClickActivity activity = Robolectric.buildActivity(NotificationClickActivity.class, tap).create().get();
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(com.ai.fly.biz.main.MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(id, main.getLongExtra("push_id", 0));
        assertTrue(notifications().isEmpty());
        // Handling the tap also drops the id from the helper's tracked set, using the id
        // toNotificationId derives from the push id.
        assertFalse(NotificationHelper.notificationIds.contains(NotificationHelper.toNotificationId(id)));
    }
}
