/*
 * Back button handler that forwards to the hosting activity's onBackPressed, and does nothing
 * while the fragment has no activity.
 */
package app.music.holder

import android.view.View
import com.bi.musicstore.music.ui.UploadedMusicFragment

class UploadedMusicBackClickListener(private val fragment: UploadedMusicFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.activity?.onBackPressed()
    }
}
