/*
 * Passes a click on the crop view to the popup's listener, if any, then closes the popup.
 */
package app.popup

import android.view.View

class CropClickListener(val popup: ImagePopWindow) : View.OnClickListener{
    override fun onClick(v: View?) {
        popup.clickListener?.onCrop()
        popup.dismiss()
    }
}
