package tv.athena.util

import android.app.Activity
import android.view.View
import app.base.util.ImeHelper
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine scope is ignored; view may be null and is passed on as is.
 */
class ShowIMEDelayAction(private val activity: Activity, private val view: View?) : Function1<CoroutineScope , Unit> {
    override fun invoke(it: CoroutineScope) {
        ImeHelper.showIme(activity, view)
    }
}
