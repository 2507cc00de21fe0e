/*
 * Closes the fragment's activity when the user confirms the exit dialog.
 */
package countdown

import app.dialog2.TextDialogBuilder

class ExitConfirmListener(private val fragment: EffectRecordFragment) :
    TextDialogBuilder.Listeners.ConfirmAdapter() {
    override fun onConfirm() {
        this.fragment.activity?.finish()
    }

}
