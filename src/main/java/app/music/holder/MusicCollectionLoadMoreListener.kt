/*
 * Registered as the refresh layout's load-more listener, so pulling past the end of the collection
 * list asks the fragment for the next page.
 */
package app.music.holder

import com.bi.musicstore.music.ui.MusicCollectionFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * Routes the layout's onLoadMore callback to fragment.loadMoreData().
 */
class MusicCollectionLoadMoreListener(private val fragment: MusicCollectionFragment) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fragment.loadMoreData()
    }
}
