/*
 * Turns each incoming Long, whose value is ignored, into a weather request for the last known
 * location. When a location exists, it returns an observable built on WeatherOnSubscribe. Without
 * one, it returns an empty observable, so that tick emits nothing.
 */
package app.weather

import com.bi.basesdk.location.LocationHelper
import com.yy.bi.videoeditor.weather.Channel
import com.yy.mobile.util.log.MLog
import io.reactivex.Observable
import io.reactivex.functions.Function

object LocationWeatherMapper : Function<Long, Observable<Channel>> {
    private const val TAG = "WeatherModel"

    override fun apply(it: Long): Observable<Channel> {
        return LocationHelper.instance.lastLocation?.run {
            MLog.info(TAG, "get weather")
            Observable.create(WeatherOnSubscribe(this))
        }
                ?: run {
                    MLog.info(TAG, "get weather fail with no location!")
                    Observable.empty<Channel>()
                }
    }
}
