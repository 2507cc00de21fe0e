/*
 * Restarts the recording model when the user confirms the restart dialog.
 */
package countdown

import app.dialog2.TextDialogBuilder

class RestartConfirmListener(private val fragment: EffectRecordFragment) :
    TextDialogBuilder.Listeners.ConfirmAdapter() {
    override fun onConfirm() {
        fragment.model.restart()
    }

}
