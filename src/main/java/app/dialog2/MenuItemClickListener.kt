/*
 * Passes itemId to dialog's callback if one is set, then dismisses dialog; dialog must be assigned
 * before any click.
 */
package app.dialog2

import android.view.View

class MenuItemClickListener : View.OnClickListener {
    var itemId: Int = 0
    lateinit var dialog: MenuDialog

    override fun onClick(view: View?) {
        val listener = dialog.callback
        listener?.onItemSelected(itemId)
        dialog.dismiss()
    }
}
