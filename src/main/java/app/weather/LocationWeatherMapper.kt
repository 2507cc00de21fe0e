package app.weather

import com.bi.basesdk.location.LocationHelper
import com.yy.bi.videoeditor.weather.Channel
import com.yy.mobile.util.log.MLog
import g.b.A
import g.b.f.o_2

object LocationWeatherMapper : o_2<Long, A<Channel>> {
    private const val TAG = "WeatherModel"

    /**
     * The Long argument is unused; each call reads the last known location afresh.
     */
    override fun apply(it: Long): A<Channel> {
        return LocationHelper.instance.lastLocation?.run {
            MLog.info(TAG, "get weather")
            A.create(WeatherOnSubscribe(this))
        }
                ?: run {
                    MLog.info(TAG, "get weather fail with no location!")
                    A.create<Channel>(null)
                }
    }
}
