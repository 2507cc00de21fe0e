/*
 * Click listener that disposes every pending upload subscription of the fragment, then hides its
 * upload progress.
 */
package app.music.holder

import android.view.View
import com.bi.musicstore.music.ui.LocalMusicSelectFragment

class CancelClickListener(private val fragment: LocalMusicSelectFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.mUploadDisposals.dispose()
        fragment.hideUploadingProgress()
    }
}
