/*
 * Observes a deferred deep-link string and acts only on URIs with scheme "vfly" and host
 * "link.example". A match is reported to analytics with type "deferred", then routed inside the
 * main activity; all other strings are ignored.
 */
package app.main

import android.net.Uri
import androidx.lifecycle.Observer
import com.ai.fly.biz.main.MainActivity
import app.router.SchemeRouter
import app.util.analytics.AnalyticsReporter

class DeepLinkUriObserver(private val activity: MainActivity) : Observer<String> {
    override fun onChanged(t: String?) {
        if (t != null) {
            val uri = Uri.parse(t)
            if ("vfly" == uri.scheme && "link.example" == uri.host) {
                val param = HashMap<String, String?>()
                param["type"] = "deferred"
                param["path"] = uri.toString()
                AnalyticsReporter.getInstance().reportEvent("deepLink_type", "", param)

                SchemeRouter.routeOrFallback(activity, t)
            }
        }
    }
}
