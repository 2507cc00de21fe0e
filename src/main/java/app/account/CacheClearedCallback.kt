/*
 * Main-thread callback for the end of a cache clear. If the fragment is still added and has an
 * activity, it hides loading, resets the stored size, shows "0M" and a toast.
 */
package app.account

import android.widget.TextView
import app.util.Method
import com.ai.fly.R
import app.ui.util.ToastUtil

internal class CacheClearedCallback : Method.Func<Unit> {
    val listener: CacheClearDialogListener

    constructor(listener: CacheClearDialogListener) {
        this.listener = listener
    }

    override fun invoke() {
        val fragment = listener.fragment
        if (fragment.isAdded) {
            val activity = fragment.activity
            if (activity != null) {

                fragment.dismissLoading()

                // A stored size of 0 makes the next clear-cache click show the no-cache toast
                // instead of the dialog, until a new calculation stores a positive value.
                SettingFragment.setCacheSize(fragment, 0L)
                SettingFragment.setCacheSizeStr(fragment, null)

                val cacheSizeTv = fragment.view?.findViewById<TextView>(R.id.mCacheSizeTv)
                cacheSizeTv?.setText("0M")

                ToastUtil.show(R.string.setting_cache_cleaned_tips)
            }
        }
    }
}
