/*
 * Receives the formatted and numeric cache size on the main thread. Only while the fragment is
 * added and has an activity does it show the text and store both values in the fragment.
 */
package app.account

import android.widget.TextView
import app.util.Method
import com.ai.fly.R

internal class CacheSizeCallback : Method.Func2<String, Long, Unit> {
    val fragment: SettingFragment

    constructor(fragment: SettingFragment) {
        this.fragment = fragment
    }

    fun updateCacheSize(cacheStr: String, sizeNum: Long) {
        if (fragment.isAdded) {
            val activity = fragment.activity
            if (activity != null) {

                val cacheSizeTv = fragment.view?.findViewById<TextView>(R.id.mCacheSizeTv)
                cacheSizeTv?.setText(cacheStr)

                // confirmClearCache uses this number to choose between the dialog and the no-cache
                // toast.
                SettingFragment.setCacheSize(fragment, sizeNum)
                SettingFragment.setCacheSizeStr(fragment, cacheStr)
            }
        }
    }

    override fun invoke(p1: String, p2: Long) = updateCacheSize(p1, p2)
}
