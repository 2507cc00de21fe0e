/*
 * Handles a confirm click on a ConfirmDialog: it runs the dialog's confirm action if one is set,
 * marks the dialog confirmed, then dismisses it. Without a network it shows a toast and keeps the
 * dialog open.
 */
package app.dialog2

import android.view.View
import com.bi.baseui.R
import com.yy.mobile.util.NetworkUtils as NetworkUtils2
import app.util3.AppContext
import app.util.ToastUtils

class ConfirmClickListener(val dialog: ConfirmDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The confirm action only runs while a network connection is available
        if (NetworkUtils2.isNetworkAvailable(AppContext.get())) {
            dialog.getConfirmAction()?.run()
            dialog.setConfirmed(true)
            dialog.dismiss()
        } else {
            ToastUtils.showToastRes(R.string.no_net)
        }
    }
}
