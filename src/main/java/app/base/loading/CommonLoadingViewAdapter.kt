/*
 * Adapts CommonLoadingView to the LoadingView contract: prepare attaches it to the activity, while
 * show and dismiss map to its show and hide.
 */
package app.base.loading

import android.app.Activity
import app.base.LoadingView
import com.ai.fly.base.widget.CommonLoadingView

class CommonLoadingViewAdapter(val activity: Activity) : LoadingView {

    val loadingView = CommonLoadingView(activity)

    override fun prepare() {
        loadingView.attach(activity)
    }

    override fun dismiss() {
        loadingView.hide()
    }

    override fun show() {
        loadingView.show()
    }
}
