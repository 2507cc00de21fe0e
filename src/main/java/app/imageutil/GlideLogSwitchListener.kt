/*
 * Ignores the new value and makes GlideHook read the switch again.
 */
package app.imageutil

import lib.core.config.provider.event.ConfigKeyChangedCallBack

class GlideLogSwitchListener : ConfigKeyChangedCallBack {
    override fun onChanged(valuse: String) {
        GlideHook.updateSwitch()
    }
}
