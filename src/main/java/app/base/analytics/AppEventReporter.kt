/*
 * StatsReporter that sends each event to AppsFlyer through trackEvent; the resume and pause
 * callbacks do nothing.
 */
package app.base.analytics

import android.content.Context
import app.stats.api.report.event.StatsReporter
import com.appsflyer.AppsFlyerLib

class AppEventReporter(val context: Context) : StatsReporter {

    override fun onEvent(eventName: String) {
        AppsFlyerLib.getInstance().trackEvent(context, eventName, null)
    }

    override fun onEvent(eventName: String, eventValue: String?) {
        val values = HashMap<String, Any>()
        if (eventValue != null) {
            // The single value goes under af_content; with a null value an empty map is sent.
            values["af_content"] = eventValue
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventName, values)
    }

    override fun onEventWithMap(eventName: String, eventValue: String?, extraMap: HashMap<String, String>?) {
        val values = HashMap<String, Any>()
        extraMap?.forEach {
            values[it.key] = it.value
        }
        // Written after the extra entries, so eventValue overrides any af_content key in extraMap.
        if (eventValue != null) {
            values["af_content"] = eventValue
        }
        AppsFlyerLib.getInstance().trackEvent(context, eventName, values)
    }

    override fun onResume(context: Context) {

    }

    override fun onPause(context: Context) {
    }
}
