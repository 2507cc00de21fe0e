/*
 * Mirrors selected remote config keys into a private SharedPreferences file. On first access the
 * object registers a ConfigListener per key with AppConfig, and each listener writes changed
 * values through getPrefs.
 */
package app.config

import android.content.Context
import app.util3.AppContext
import tv.athena.config.manager.AppConfig

object SpeedUpConfig {

    private val speedUpKeys = listOf(
        "http2_protocol_config"
    )

    init {
        registerKeys()
    }

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private val prefs: SpeedUpPreferences =
        SpeedUpPreferences(AppContext.getContext().getSharedPreferences("singo_speed_up_config", Context.MODE_PRIVATE))

    fun getPrefs(): SpeedUpPreferences {
        return prefs
    }

    private fun registerKeys() {
        speedUpKeys.forEach {
            AppConfig.registerKeyChanged(it, ConfigListener(it))
        }
    }

}
