/*
 * Click handler whose only effect is to dismiss the AlertDialog it was built with.
 */
package app.music.holder

import android.view.View
import androidx.appcompat.app.AlertDialog

class MusicDialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
