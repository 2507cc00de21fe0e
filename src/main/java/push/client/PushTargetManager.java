/*
 * Picks and starts one or more push channels for the app and routes their registration results.
 * registerClients stores the Application and dispatcher on the shared instance and registers a
 * local receiver. It then chooses a client from the phone type and Google Play availability and
 * keeps it in clients. The Firebase client later reads that same shared instance to broadcast and
 * dispatch its token. init should run first, because sendRegisterSuccess copies packageName from
 * the shared instance into every broadcast, and packageName stays null until init sets it.
 */
package push.client;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralavo.overseapush.util.PushApplicationUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.common.GoogleApiAvailability;
import push.client.firebase.FirebasePushClient;
import push.client.huawei.HuaweiPushClient;
import push.client.xiaomi.XiaomiPushClient;
import push.client2.PushLogger;
import push.client2.PushPrefs;
import push.model.PushMessage;
import push.receiver.PushReceiverDispatcher;

import java.util.HashMap;

/**
 * 推送通道管理
 */
public class PushTargetManager {

    /**
     * Set by registerClients; FirebasePushClient passes it to the dispatcher's onRegister, so it
     * is null until registration runs.
     */
    public Application application;

    /**
     * 应用程序包名
     */
    public String packageName;

    /**
     * 应用id
     */
    public int appId = 0;

    /**
     * 应用类型
     */
    public int appType = 0;

    /**
     * Started clients keyed by channel number: 2 for the XIAOMI client, 3 for Huawei and 4 for
     * Firebase, which also reports 4 as its cid and push type. A later registerClients call
     * replaces entries under the same key.
     */
    public HashMap<Integer, PushClient> clients = new HashMap<>();

    /**
     * Read by the Firebase token path for each token; when null, the token is still broadcast but
     * no onRegister callback runs.
     */
    public PushReceiverDispatcher receiverHandler;

    /**
     * Small and large notification icons used by NotificationHelper; the Application sets them.
     */
    public int iconRes;
    public int largeIconRes;

    /**
     * The argument is ignored; the holder passes null and gets the same state as the no-argument
     * constructor.
     */
    public PushTargetManager(PushClientBase accessor) {
        this();
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily and
     * once per class loader. Clients read state only through this instance, so registration must
     * happen on it rather than on a new object.
     */
    public static PushTargetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    public PushReceiverDispatcher getReceiverHandler() {
        return receiverHandler;
    }

    public PushTargetManager() {
    }

    public void init(Context context, String packageName, int appId, int appType) {
        this.appId = appId;
        this.appType = appType;
        this.packageName = packageName;
        PushPrefs.init(context);
    }

    /**
     * app注册
     *
     * @param app              应用
     * @param receiverHandler
     * @param registerReceiver
     */
    public void register(Application app,
                         PushReceiverDispatcher receiverHandler,
                         BroadcastReceiver registerReceiver) {

        // With force false only one channel starts: XIAOMI or Huawei when Play services are
        // missing on such a phone, Firebase otherwise.
        registerClients(app, false, receiverHandler, registerReceiver);
    }

    /**
     * app注册
     *
     * @param app
     * @param force            是否同时注册 firebase
     * @param handler
     * @param registerReceiver
     */
    public void registerClients(Application app, boolean force,
                                PushReceiverDispatcher handler,
                                BroadcastReceiver registerReceiver) {
        this.application = app;
        this.receiverHandler = handler;
        // The receiver is registered before any client requests a token, so it is in place when
        // the token broadcast arrives; each call registers it again.
        registerLocalReceiver(app, registerReceiver);

        // 判断GooglePlay是否可用
        boolean isGooglePlay = isGooglePlayAvailable(app);
        // Examples: a XIAOMI phone without Play services and force false starts only key 2; the
        // same phone with Play services starts only Firebase under 4; with force true it starts
        // key 2 and then key 4 below.
        if (PushApplicationUtils.getPhoneType() == PushApplicationUtils.PhoneType.XIAOMI && (!isGooglePlay || force)) {
            XiaomiPushClient client = new XiaomiPushClient();
            client.setContext(app);
            client.requestToken();
            clients.put(2, client);
        } else if (PushApplicationUtils.getPhoneType() == PushApplicationUtils.PhoneType.HUAWEI && (!isGooglePlay || force)) {
            HuaweiPushClient client = new HuaweiPushClient();
            client.setContext(app);
            client.connect();
            clients.put(3, client);
        } else {
            FirebasePushClient client = new FirebasePushClient();
            client.setContext(app);
            client.requestToken();
            clients.put(4, client);
        }

        // Adds Firebase only when force is set and the branch above did not already start it, so
        // one call never puts two clients under key 4.
        if (force && !clients.containsKey(4)) {
            FirebasePushClient client = new FirebasePushClient();
            client.setContext(app);
            client.requestToken();
            clients.put(4, client);
        }
    }

    /**
     * 判断Intent是否是Launcher引起的
     *
     * @return true:由Launcher引起
     */
    public boolean isLauncherIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        // Example: a MAIN intent with category LAUNCHER and a content extra returns true; the same
        // intent with payload but no msgid, and neither action nor content, returns false.
        return intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())
                && ((intent.hasExtra("payload") && intent.hasExtra("msgid")) || intent.hasExtra("action") || intent.hasExtra("content"));
    }

    /**
     * 判断GooglePlay是否可用
     *
     * @param context 上下文
     * @return true:可用
     */
    public static boolean isGooglePlayAvailable(Context context) {
        // 0 表示服务可用
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
            PushLogger.logWithTag("PushTargetManager", "GooglePlayServicesUtil service is available.");
            return true;
        } else {
            PushLogger.logWithTag("PushTargetManager", "GooglePlayServicesUtil service is NOT available.");
            return false;
        }
    }

    /**
     * 发送注册成功的本地广播
     *
     * @param context
     * @param cid
     * @param payload
     */
    public static void sendRegisterSuccess(Context context, int cid, PushMessage payload) {
        Intent intent = new Intent();
        // The action string matches the filter in registerLocalReceiver, so the receiver given to
        // registerClients gets this broadcast in-process.
        intent.setAction("com.bi.push.action.regist_success");
        intent.putExtra("push_service", cid);
        intent.putExtra("regist_token", payload);
        intent.putExtra("pkg_name", PushTargetManager.getInstance().packageName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bi.push.action.regist_success");
        // The filter also accepts the pass_msg action, which this class never sends.
        intentFilter.addAction("com.bi.push.action.pass_msg");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * 单例持有类
     */
    private static class InstanceHolder {
        public static final PushTargetManager INSTANCE = new PushTargetManager(null);

        public InstanceHolder() {
        }
    }

}
