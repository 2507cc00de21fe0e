package app.weather

import com.yy.mobile.util.log.MLog
import g.b.f.g_2

object WeatherErrorConsumer : g_2<Throwable> {
    private const val TAG = "WeatherModel"

    /**
     * Only logs, so WeatherState.channel keeps whatever value it had.
     */
    override fun accept(e: Throwable?) {
        MLog.error(TAG, "get weather error [exception:$e]")
    }
}
