/*
 * Turns a copy-link result into a toast: true shows the copied message and false shows the
 * share-failed message.
 */
package app.share

import androidx.lifecycle.Observer
import com.ai.fly.R
import app.util.ToastUtils

object CopyResultObserver : Observer<Boolean> {
    override fun onChanged(b: Boolean?) {
        // A null value shows no toast.
        b ?: return

        if (b) {
            ToastUtils.showToastResource(R.string.copy_links_tips)
        } else {
            ToastUtils.showToastRes(R.string.str_share_fail)
        }
    }
}
