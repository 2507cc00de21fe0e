/*
 * Copies each changed config value into SpeedUpConfig's preferences under the key this listener
 * was built with.
 */
package app.config

import lib.core.config.provider.event.ConfigKeyChangedCallBack

class ConfigListener(private val key: String) : ConfigKeyChangedCallBack {
    override fun onChanged(valuse: String) {
        SpeedUpConfig.getPrefs().putString(key, valuse)
    }
}
