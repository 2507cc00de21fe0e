/*
 * On subscription, runs a blocking weather fetch for the location, emits the Channel if one comes
 * back, and then completes.
 */
package app.weather

import android.location.Location
import com.yy.bi.videoeditor.weather.Channel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.Locale

class WeatherOnSubscribe(val location: Location) : ObservableOnSubscribe<Channel> {
    override fun subscribe(emitter: ObservableEmitter<Channel>) {
        // Locale.US keeps a dot as the decimal separator, and %.3f rounds the coordinate, so
        // 39.90421 becomes "39.904".
        val weather = WeatherRepository.fetchWeather(String.format(Locale.US, "%.3f", location.latitude),
                String.format(Locale.US, "%.3f",location.longitude))
        weather?.apply {
            emitter.onNext(this)
        }
        emitter.onComplete()
    }
}
