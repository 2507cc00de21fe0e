/*
 * Stores strings through SharedPrefStore and logs a debug hint whenever a stored value is longer
 * than 256 characters.
 */
package app.config

import android.content.SharedPreferences
import log.util.KLog
import platform.core.util.prefs.SharedPrefStore

class SpeedUpPreferences(pref: SharedPreferences) : SharedPrefStore(pref) {

    override fun putString(key: String, value: String) {
        super.putString(key, value)
        // The value is already saved before this check, which only adds a log line. For example, a
        // 300-character value is kept and then flagged.
        if (value.length > 256) {
            KLog.debug("AppConfigSpeedUpHelper", "Not Suggest put Too Length Key-Value, may be slowed to read Config! Key: $key")
        }
    }
}
