/*
 * Retry click handler that calls autoRefresh on the fragment's refresh layout to reload the
 * collection list.
 */
package app.music.holder

import android.view.View
import com.bi.musicstore.music.ui.MusicCollectionFragment

class MusicCollectionRetryClickListener (private val fragment : MusicCollectionFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.refreshLayout.autoRefresh()
    }
}
