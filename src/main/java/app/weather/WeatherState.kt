/*
 * Holds the latest weather Channel and a cached location config as process-wide shared state.
 */
package app.weather

import app.base.config.location.LocationConfig
import com.yy.bi.videoeditor.weather.Channel

object WeatherState {
    var channel: Channel? = null
    var cachedConfig: LocationConfig.LocationInfo? = null
}
