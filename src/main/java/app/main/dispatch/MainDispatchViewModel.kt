/*
 * Dispatches an incoming main-screen intent in priority order: a push notification first, then a
 * deep link, and otherwise a main-tab selection. The view model registers itself with EventBus
 * when it is built, and onViewModelCleared must be called to unregister it. The main view model is
 * held only weakly, and the id of the last handled push is kept in pushId.
 */
package app.main.dispatch

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.deeplink.DeepLinkParser
import app.handler.EventBus
import app.router.SchemeRouter
import app.util.analytics.AnalyticsReporter
import com.ai.fly.biz.main.viewmodel.MainViewModel
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import log.util.KLog
import push.client2.NotificationHelper
import push.message.PushMessageEntity
import java.lang.ref.WeakReference

class MainDispatchViewModel(
    application: Application,
    viewModelReference: WeakReference<MainViewModel>
) : BaseAndroidViewModel(application) {

    /**
     * Stays -1 until parsePushData recognises a push; only that method writes it.
     */
    var pushId: Long = -1L
        private set

    companion object {
        private const val TAG = "MainDispatchViewModel"
    }

    init {
        EventBus.register(this)
    }

    /**
     * Because this reference is weak, get() returns null once the main view model has been
     * collected, and tab selection is then silently skipped.
     */
    private var viewModelReference: WeakReference<MainViewModel> = viewModelReference

    /**
     * Returns the first string value in the bundle that parses to scheme "vfly" and host
     * "link.example". A null bundle, or one with no such value, gives Uri.EMPTY.
     */
    fun getActionUrl(bundle: Bundle?): Uri {
        bundle ?: return Uri.EMPTY
        for (key in bundle.keySet()) {
            val value = bundle[key]
            if (value is String) {
                val uriInfo = bundle.getString(key) ?: ""
                val parse = Uri.parse(uriInfo)
                if ("vfly" == parse.scheme && "link.example" == parse.host) {
                    return parse
                }
            }
        }
        return Uri.EMPTY
    }

    fun handleDeepLink(activity: Activity, intent: Intent?): Boolean {
        return DeepLinkParser.handleDeepLink(activity, intent)
    }

    fun dispatch(activity: Activity, intent: Intent) {
        onInterceptForDispatch(activity, intent)
    }

    /**
     * This method does not override onCleared, so the owner has to call it explicitly; otherwise
     * the EventBus registration stays in place.
     */
    fun onViewModelCleared() {
        super.onCleared()
        EventBus.unregister(this)
    }

    /**
     * Accepts two push formats, a "payload" plus "msgid" pair or "action"/"content" extras. When a
     * push is recognised it stores pushId, reports a PushClick event, routes actionUrl and returns
     * true; otherwise it returns false.
     */
    fun parsePushData(activity: Activity, intent: Intent?): Boolean {
        val message: PushMessageEntity?
        var actionUrl: String? = null
        var pushId: Long = -1
        var pushType = -1
        var hasPush = false

        // payload + msgid 形式的推送
        if (intent != null && intent.hasExtra("payload")
            && intent.hasExtra("msgid")
        ) {
            val sMsgid = intent.getStringExtra("msgid")
            // A missing or non-numeric msgid becomes 0. For example, "abc" gives 0, so the payload
            // is ignored.
            val lMsgid = sMsgid?.toLongOrNull() ?: 0L
            if (lMsgid > 0) {
                val payLoadMessage = intent.getStringExtra("payload")
                if (!payLoadMessage.isNullOrEmpty()) {
                    message = NotificationHelper.parseMessage(payLoadMessage)
                    if (message != null) {
                        actionUrl = message.actionUrl
                        pushId = message.pushId
                        pushType = message.pushType
                        hasPush = true
                    }
                }
            }
        }
        // extras 中携带 action/content 的推送
        else if (intent != null
            && (intent.extras?.containsKey("action") == true
                    || intent.extras?.containsKey("content") == true)
        ) {
            var action = intent.extras?.getString("action")
            val content = intent.extras?.getString("content")
            // push_id may arrive as a long or as a string. When the long read gives 0 or less,
            // including the default -1, the string form is tried, and a parse failure leaves the
            // value at -1.
            pushId = intent.extras?.getLong("push_id", -1) ?: -1
            if (pushId <= 0) {
                pushId = -1
                try {
                    pushId = intent.extras?.getString("push_id")?.toLong() ?: -1
                } catch (ignore: Exception) {
                }
            }
            // push_srv gets the same two-step read: first as an int, then as a string, falling
            // back to -1.
            pushType = intent.extras?.getInt("push_srv", -1) ?: -1
            if (pushType <= 0) {
                pushType = -1
                try {
                    pushType = intent.extras?.getString("push_srv")?.toInt() ?: -1
                } catch (ignore: Exception) {
                }
            }
            KLog.info(TAG, "action = $action pushId = $pushId")
            // The parsed content only fills fields that the extras left missing, so an explicit
            // action, push_id or push_srv in the extras wins.
            if (!content.isNullOrEmpty()) {
                message = NotificationHelper.parseMessage(content)
                if (action.isNullOrEmpty()) {
                    action = message?.actionUrl
                }
                if (pushId == -1L) {
                    pushId = message?.pushId ?: -1
                }
                if (pushType == -1) {
                    pushType = message?.pushType ?: -1
                }
                actionUrl = action
            } else {
                actionUrl = action
            }
            // This format needs both a positive pushId and a non-empty actionUrl. The payload
            // format accepts any parsed message, so there actionUrl can be null and is then logged
            // as "null" below.
            if (pushId > 0 && !actionUrl.isNullOrEmpty()) {
                hasPush = true
            }
        }
        if (hasPush) {
            this.pushId = pushId
            val map = HashMap<String, String>()
            map["pushId"] = pushId.toString()
            map["pushType"] = pushType.toString()
            map["actionUrl"] = actionUrl.toString()
            AnalyticsReporter.getInstance().reportEvent("PushClick", "pushContent", map)
            SchemeRouter.routeOrFallback(activity, actionUrl)
            return true
        }
        return false
    }

    fun onInterceptForDispatch(activity: Activity, intent: Intent?) {

        // A finishing or destroyed activity, or a null intent, stops dispatch before any parsing
        // or routing.
        if (activity.isFinishing
            || activity.isDestroyed
            || intent == null
        ) {
            KLog.error(TAG, "dispatch error, activity is isDestroyed or intent = $intent")
            return
        }

        // 解析push数据
        val hasPush = parsePushData(activity, intent)

        // 解析DeepLink
        var hasDeepLink = false
        // Deep links are tried only when no push was found, so a push intent that also carries
        // data is never routed twice.
        if (!hasPush) {
            hasDeepLink = handleDeepLink(activity, intent)
            if (hasDeepLink) {
                val param = HashMap<String, String?>()
                param["type"] = "notification"
                param["path"] = intent.data?.toString()
                AnalyticsReporter.getInstance().reportEvent("deepLink_type", "", param)
            }
        }

        // 既无push也无DeepLink时，跳转到主页指定Tab
        if (!hasPush && !hasDeepLink) {
            val actionUri = getActionUrl(intent.extras)
            var tabName = ""
            val action = actionUri.toString()
            val spiltKey = "/main/main".substring(1)
            // 优先取extras中的Tab，否则取Uri参数中的Tab
            val extTab = intent.extras?.getString("ext_target_tab")
            if (action.contains(spiltKey)) {
                tabName = if (extTab.isNullOrEmpty()) {
                    actionUri.getQueryParameter("ext_target_tab").orEmpty()
                } else {
                    extTab
                }
            }
            // An empty tab name, which covers every action URL without the key, leaves the current
            // tab unchanged.
            if (tabName.isNotEmpty()) {
                viewModelReference.get()?.setCurrentTab(tabName)
            }
        }

        KLog.info(TAG, "has push $hasPush, has DeepLink $hasDeepLink")
    }
}
