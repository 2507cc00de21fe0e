/*
 * Measures how long the video player takes to prepare and reports it as a VideoPlayLoadInfo
 * analytics event: onStartPrepared stamps the start time and onPrepared computes the span and
 * sends it.
 */
package app.ui.dialog

import android.os.SystemClock
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.files.CommonUtils
import app.util.analytics.AnalyticsReporter
import java.util.HashMap

// s() marks the start of loading, i() reports the elapsed time in seconds
class LoadTimeLogger(private val moment: MomentWrap?) : NoOpLogSink() {
    /**
     * Stays 0 until onStartPrepared first runs.
     */
    private var startTime: Long = 0

    override fun onPrepared(text: String?, vararg objects: Any?) {
        super.onPrepared(text, *objects)
        val span = SystemClock.elapsedRealtime() - startTime
        if (span > 0) {
            val args = HashMap<String, String>()
            // A missing moment or id is reported as "0".
            args["videoId"] = moment?.lMomId?.toString() ?: 0L.toString()
            // Integer division truncates to whole seconds, so 2500 ms becomes "2" and anything
            // under 1000 ms becomes "0".
            args["spendTime"] = "${span / 1000}"
            args["country"] = CommonUtils.getCountry()

            AnalyticsReporter.getInstance().reportEvent("VideoPlayLoadInfo", "content", args)
        }
    }

    override fun onStartPrepared(text: String?, vararg objects: Any?) {
        super.onStartPrepared(text, *objects)
        startTime = SystemClock.elapsedRealtime()
    }

    override fun onAutoComplete(text: String?, vararg objects: Any?) {
        super.onAutoComplete(text, *objects)
    }
}
