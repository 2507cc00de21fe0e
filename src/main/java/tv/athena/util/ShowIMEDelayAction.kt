/*
 * When invoked with a coroutine scope, calls ImeUtil.showIMEDelay for the stored activity and
 * nullable view, passing zero delay.
 */
package tv.athena.util

import android.app.Activity
import android.view.View
import com.yy.mobile.util.ImeUtil
import kotlinx.coroutines.CoroutineScope

class ShowIMEDelayAction(private val activity: Activity, private val view: View?) : Function1<CoroutineScope , Unit> {
    override fun invoke(it: CoroutineScope) {
        ImeUtil.showIMEDelay(activity, view, 0)
    }
}
