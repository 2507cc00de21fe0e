/*
 * Click listener that sends back navigation to the fragment's host activity, and does nothing when
 * the fragment has no activity.
 */
package app.music.holder

import android.view.View
import com.bi.musicstore.music.ui.LocalMusicSelectFragment

class BackClickListener(private val fragment: LocalMusicSelectFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = fragment.activity
        activity?.onBackPressed()
    }
}
