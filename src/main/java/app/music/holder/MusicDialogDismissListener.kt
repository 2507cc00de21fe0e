package app.music.holder

import android.view.View
import c.c.a.m_2

/**
 * Closes the given dialog on any click of the attached view.
 */
class MusicDialogDismissListener(private val dialog: m_2) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
