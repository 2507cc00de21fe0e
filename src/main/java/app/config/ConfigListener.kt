package app.config

import platform.core.config.remote.listener.ConfigValueListener

class ConfigListener(private val key: String) : ConfigValueListener {
    override fun onValueChanged(valuse: String) {
        // Every remote change overwrites the local copy stored under the same key.
        SpeedUpConfig.getPrefs().putString(key, valuse)
    }
}
