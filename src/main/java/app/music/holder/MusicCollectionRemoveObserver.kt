/*
 * Handles removal of a collected item by id: it drops that row from the adapter. If no rows are
 * left, it shows the empty view and triggers a refresh. A null id is ignored.
 */
package app.music.holder

import androidx.lifecycle.Observer
import com.bi.musicstore.music.ui.MusicCollectionFragment

class MusicCollectionRemoveObserver(private val fragment: MusicCollectionFragment) : Observer<Long> {

    override fun onChanged(favoriteId: Long?) {
        if (favoriteId == null) {
            return
        }

        fragment.adapter.removeMusicById(favoriteId)

        if (fragment.adapter.itemCount == 0) {
            fragment.refreshLayout.autoRefresh()
            fragment.showEmptyData()
        }
    }
}
