package app.music.holder

import com.bi.musicstore.music.ui.MusicCollectionFragment
import e.t.a.a.a.h_2
import e.t.a.a.f.b_2

/**
 * Routes the layout's a callback to fragment.loadMoreData().
 */
class MusicCollectionLoadMoreListener(private val fragment: MusicCollectionFragment) : b_2 {
    override fun a(refreshLayout: h_2) {
        fragment.loadMoreData()
    }
}
