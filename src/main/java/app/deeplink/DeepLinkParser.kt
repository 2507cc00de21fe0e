/*
 * Recognizes intents whose data URI has the app's deep-link scheme and host, and sends those to
 * SchemeRouter. handleDeepLink is the entry point: it calls isDeepLink, which passes the URI match
 * to isDeepLinkUri.
 */
package app.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.router.SchemeRouter
import log.util.KLog

object DeepLinkParser {


    /**
     * Returns false for a null intent or one without data, so any launch intent can be passed in.
     */
    fun isDeepLink(intent: Intent?): Boolean {
        return if (intent == null || intent.data == null) {
            false
        } else {
            isDeepLinkUri(intent.data)
        }
    }


    /**
     * deeplink 解析处理
     *
     * @return true  处理解析成功
     */
    fun handleDeepLink(context: Activity, intent: Intent?): Boolean {
        if (intent == null || intent.data == null) {
            return false
        }
        val isDeepLinkScheme: Boolean = isDeepLink(intent)
        if (isDeepLinkScheme) {
            SchemeRouter.routeOrFallback(context, intent.data.toString())
        }
        // True means the intent was routed here; false leaves it to the caller.
        return isDeepLinkScheme;
    }

    // A deep link must match both the app scheme and the deep link host
    fun isDeepLinkUri(uri: Uri?): Boolean {
        var isDeepLinkScheme = false
        uri?.let {
             isDeepLinkScheme =
                "vfly" == uri.scheme && "deeplink.example" == uri.host
           KLog.info("DeepLinkParser", "isDeepLinkScheme = " + isDeepLinkScheme + " uri = " + uri)
        }
        return isDeepLinkScheme
    }
}
