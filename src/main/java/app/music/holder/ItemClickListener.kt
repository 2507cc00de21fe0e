/*
 * Click listener for a music row that reports the item's id and a play state to the adapter's
 * listener: the stored state when this item is the tracked one, otherwise NORMAL.
 */
package app.music.holder

import android.view.View
import com.bi.baseapi.music.service.IMusicStoreClient
import com.bi.baseapi.music.service.MusicStoreInfoData

class ItemClickListener(private val adapter: BaseMusicAdapter<*, *>, private val item: MusicStoreInfoData) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentState = adapter.currentState

        adapter.getListener()?.onPlayStateChanged(item.id,
            if (currentState != null && item.id == currentState.musicId) {
                currentState.playState
            } else {
                IMusicStoreClient.PlayState.NORMAL
            })
    }
}
