package app.share

import c.v.A
import com.ai.fly.R
import app.util.ToastUtils

object CopyResultObserver : A<Boolean> {
    override fun a(b: Boolean?) {
        // Null is ignored; only true or false shows a toast.
        b ?: return

        if (b) {
            ToastUtils.showToastResource(R.string.copy_links_tips)
        } else {
            ToastUtils.showToastRes(R.string.str_share_fail)
        }
    }
}
