package app.imageutil

import config.provider.ValueChangeListener

/**
 * The new value is ignored, and GlideHook reads the switch from AppConfig again itself.
 */
class GlideLogSwitchListener : ValueChangeListener {
    override fun onValueChanged(valuse: String) {
        GlideHook.updateSwitch()
    }
}
