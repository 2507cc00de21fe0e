/*
 * Registered as the layout's refresh listener. Both a pull-down and the autoRefresh calls made by
 * the retry and observer handlers end in the fragment reloading its data.
 */
package app.music.holder

import com.bi.musicstore.music.ui.MusicCollectionFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Routes the layout's onRefresh callback to fragment.loadData().
 */
class MusicCollectionRefreshListener(private val fragment: MusicCollectionFragment) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.loadData()
    }
}
