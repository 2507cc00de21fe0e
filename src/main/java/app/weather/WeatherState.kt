package app.weather

import app.config2.ConfigManager
import com.yy.bi.videoeditor.weather.Channel

/**
 * Process-wide holder; both fields stay null until something assigns them.
 */
object WeatherState {
    internal var channel: Channel? = null
    internal var cachedConfig: ConfigManager.Config? = null
}
