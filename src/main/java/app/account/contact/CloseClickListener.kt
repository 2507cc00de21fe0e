/*
 * Dismisses the contact dialog it holds whenever the view it is attached to is clicked.
 */
package app.account.contact

import android.view.View

class CloseClickListener(private val dialog: ContactUsDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
