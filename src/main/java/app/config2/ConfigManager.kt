package app.config2

/**
 * Holder of the config entries the app caches; Config is one cached entry (WeatherState keeps the location one).
 */
object ConfigManager {
    class Config
}
