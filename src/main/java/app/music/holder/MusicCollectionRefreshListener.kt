package app.music.holder

import com.bi.musicstore.music.ui.MusicCollectionFragment
import e.t.a.a.a.h_2
import e.t.a.a.f.d_2

/**
 * Routes the layout's b callback to fragment.loadData().
 */
class MusicCollectionRefreshListener(private val fragment: MusicCollectionFragment) : d_2 {
    override fun b(refreshLayout: h_2) {
        fragment.loadData()
    }
}
