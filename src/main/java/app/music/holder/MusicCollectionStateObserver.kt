package app.music.holder

import androidx.lifecycle.Observer
import com.bi.musicstore.music.ui.MusicCollectionFragment

class MusicCollectionStateObserver(private val fragment: MusicCollectionFragment) : Observer<CollectMusicPage> {

    override fun onChanged(page: CollectMusicPage?) {
        // Loading is hidden before the null check, so a null page still clears it.
        fragment.hideLoading()
        if (page == null) {
            return
        }
        // isFirst picks the flag passed to refreshMusicList. Only a first page also calls finishRefresh() on
        // the layout.
        if (page.isFirst) {
            fragment.refreshLayout.finishRefresh()
            fragment.adapter.refreshMusicList(true, page.list)
        } else {
            fragment.adapter.refreshMusicList(false, page.list)
        }

        if (page.hasMore) {
            fragment.refreshLayout.setNoMoreData(false)
            fragment.refreshLayout.finishLoadMore()
        } else {
            fragment.refreshLayout.finishLoadMoreWithNoMoreData()
        }

        // If the adapter is still empty after this page, the empty view shows. When no more pages
        // exist and this was not a first page, autoRefresh() is also called. With rows, the status is hidden.
        if (fragment.adapter.itemCount == 0) {
            fragment.showEmptyData()
            if (!page.hasMore && !page.isFirst) {
                fragment.refreshLayout.autoRefresh()
            }
        } else {
            fragment.hideStatus()
        }
    }
}
