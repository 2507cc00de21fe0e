/*
 * Click handler that only dismisses the given ConfirmDialog and runs no action.
 */
package app.dialog2

import android.view.View

class CancelClickListener(val dialog: ConfirmDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
