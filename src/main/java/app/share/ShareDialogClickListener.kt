package app.share

import android.content.DialogInterface

class ShareDialogClickListener(val controller: ShareController) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Values of which other than 0 and 1 do nothing.
        when (which) {
            0 -> {
                //Click Cancel Button
                dialog.dismiss() // cancel
            }

            1 -> {
                //Click Ok button
                dialog.dismiss() //Confirmed, close dialog, chose delete item
                // Reports from type 3 to the external callback, only if one is set.
                controller.callback?.onShareClick(3)
            }
        }
    }
}
