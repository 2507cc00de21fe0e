package app.base.util

/**
 * Picks the config the app runs with: the primary one when there is one, else the fallback.
 */
object AppConfigFactory {
    @JvmStatic
    fun create(primary: Any?, fallback: Any?): Any? = primary ?: fallback
}
