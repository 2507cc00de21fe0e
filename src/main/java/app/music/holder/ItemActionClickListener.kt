/*
 * Click listener that passes its row's item to the adapter listener's onMusicUploadClick, and does
 * nothing when no listener is set.
 */
package app.music.holder

import android.view.View
import com.bi.baseapi.music.service.MusicStoreInfoData

class ItemActionClickListener(private val adapter: MusicUploadAdapter, private val item: MusicStoreInfoData) : View.OnClickListener {
    override fun onClick(v: View) {

        adapter.getListener()?.onMusicUploadClick(item)
    }
}
