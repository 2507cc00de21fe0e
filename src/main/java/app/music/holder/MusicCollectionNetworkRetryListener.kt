/*
 * Network-retry click handler that restarts loading by calling autoRefresh on the fragment's
 * refresh layout.
 */
package app.music.holder

import android.view.View
import com.bi.musicstore.music.ui.MusicCollectionFragment

class MusicCollectionNetworkRetryListener(private val fragment: MusicCollectionFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.refreshLayout.autoRefresh()
    }
}
