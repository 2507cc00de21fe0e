/*
 * Shows a toast for a save result: a null URL means failure and any other value means success.
 */
package app.share

import androidx.lifecycle.Observer
import com.ai.fly.R
import app.util.ToastUtils

object SaveResultObserver : Observer<String> {
    override fun onChanged(url: String?) {
        if (null == url) {
            ToastUtils.showToastRes(R.string.str_save_image_fail)
        } else {
            ToastUtils.showToastResource(R.string.str_save_success)
        }
    }
}
