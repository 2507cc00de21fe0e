/*
 * Turns a back-key release on the wrapped Dialog into dismissAllowingStateLoss on the owning
 * ConfirmDialog and consumes that event. Every other key event passes through unhandled.
 */
package app.dialog2

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent

class DialogKeyListener(val owner: ConfirmDialog, val dialog: Dialog) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Releasing the back key detaches this listener and dismisses the owner
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            // Later key events on dialog no longer reach this listener.
            this.dialog.setOnKeyListener(null)
            owner.dismissAllowingStateLoss()
            return true
        }
        return false
    }
}
