/*
 * Logs errors from the weather stream; it neither retries nor changes WeatherState.
 */
package app.weather

import com.yy.mobile.util.log.MLog
import io.reactivex.functions.Consumer

object WeatherErrorConsumer : Consumer<Throwable> {
    private const val TAG = "WeatherModel"

    override fun accept(e: Throwable?) {
        MLog.error(TAG, "get weather error [exception:$e]")
    }
}
