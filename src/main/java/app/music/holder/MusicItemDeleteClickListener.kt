/*
 * Delete click for one row: it forwards the bound item to onMusicDelete on the adapter's listener,
 * read at click time. With no listener set, the click does nothing.
 */
package app.music.holder

import android.view.View
import com.bi.baseapi.music.service.MusicStoreInfoData

class MusicItemDeleteClickListener(private val adapter: MusicCollectionAdapter,
                                   private val musicInfo: MusicStoreInfoData) : View.OnClickListener {

    override fun onClick(v: View) {
        if (adapter.getListener() != null) {
            adapter.getListener()!!.onMusicDelete(musicInfo)
        }
    }
}
