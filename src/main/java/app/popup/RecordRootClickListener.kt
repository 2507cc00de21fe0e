/*
 * Passes a click on the record popup's root to its listener, then dismisses the popup.
 */
package app.popup

import android.view.View

class RecordRootClickListener(private val popup: RecordPopWindow) : View.OnClickListener{
    override fun onClick(v: View?) {
        popup.clickListener?.onRootClick()
        popup.dismiss()
    }
}
