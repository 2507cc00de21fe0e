/*
 * Switches the main activity's tab to the one named by each non-null deep-link value it observes.
 */
package app.main

import androidx.lifecycle.Observer
import com.ai.fly.biz.main.MainActivity

class MainDeepLinkObserver(private val activity: MainActivity) : Observer<String> {
    override fun onChanged(deepLinkData: String?) {
        if (deepLinkData != null) {
            MainActivity.switchTab(activity, deepLinkData)
        }
    }
}
