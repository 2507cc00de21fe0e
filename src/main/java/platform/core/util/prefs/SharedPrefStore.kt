package platform.core.util.prefs

import android.content.SharedPreferences

/**
 * A key-value store on one SharedPreferences file; subclasses may add to its writes.
 */
open class SharedPrefStore(private val pref: SharedPreferences) {

    open fun putString(key: String, value: String) {
        pref.edit().putString(key, value).apply()
    }
}
