/*
 * Confirm button of the upload privacy dialog. It stores the upload_privacy flag as true in common
 * preferences and closes the dialog. It then notifies the fragment's privacy listener, if one is
 * set.
 */
package app.music.holder

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bi.musicstore.music.ui.UploadedMusicFragment
import com.yy.mobile.util.pref.CommonPref

class UploadPrivacyConfirmListener(
    private val fragment: UploadedMusicFragment,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        CommonPref.instance().putBoolean("upload_privacy", true)
        dialog.dismiss()
        fragment.privacyListener?.onPrivacyConfirmed()
    }
}
