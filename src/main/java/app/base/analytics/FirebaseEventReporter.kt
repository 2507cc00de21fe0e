/*
 * StatsReporter that logs events to Firebase Analytics through one FirebaseAnalytics instance made
 * from the constructor context. Plain events carry no parameters, single values go under a content
 * key, and map events become a Bundle of strings.
 */
package app.base.analytics

import android.content.Context
import android.os.Bundle
import app.stats.api.report.event.StatsReporter
import com.google.firebase.analytics.FirebaseAnalytics
import com.dralavo.commonutil.system.RuntimeContext

class FirebaseEventReporter(context: Context) : StatsReporter {

    val fba = FirebaseAnalytics.getInstance(context)

    override fun onResume(context: Context?) {
    }

    override fun onPause(context: Context?) {}

    override fun onEvent(eventName: String) {
        logEvent(RuntimeContext.getApplicationContext(), eventName)
    }

    override fun onEvent(eventName: String, eventValue: String?) {
        logEventWithContent(RuntimeContext.getApplicationContext(), eventName, eventValue)
    }

    override fun onEventWithMap(eventName: String, eventValue: String?, extraMap: HashMap<String, String>?) {
        val params = Bundle()
        // A null or empty extraMap leaves the Bundle empty and eventValue is dropped as well; only
        // with a non-empty map is eventValue added, keyed by the event name. E.g. map {a=1}, name
        // x, value v gives {a=1, x=v}.
        extraMap?.takeIf { it.size > 0 }?.let {
            it.forEach { entry ->
                params.putString(entry.key, entry.value)
            }

            eventValue?.let { content ->
                params.putString(eventName, content)
            }
        }
        fba.logEvent(eventName, params)
    }

    fun logEvent(context: Context?, eventName: String) {
        fba.logEvent(eventName, null)
    }

    fun logEventWithContent(context: Context?, eventName: String, value: String?) {
        val params = Bundle()
        params.putString("content", value)
        fba.logEvent(eventName, params)
    }
}
