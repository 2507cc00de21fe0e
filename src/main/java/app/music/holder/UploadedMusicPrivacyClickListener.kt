/*
 * Calls the fragment's privacy listener only when needsPrivacyConfirm returns true; otherwise the
 * click does nothing.
 */
package app.music.holder

import android.view.View
import com.bi.musicstore.music.ui.UploadedMusicFragment

class UploadedMusicPrivacyClickListener(private val fragment: UploadedMusicFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.needsPrivacyConfirm()) {
            fragment.privacyListener?.onPrivacyConfirmed()
        }
    }
}
