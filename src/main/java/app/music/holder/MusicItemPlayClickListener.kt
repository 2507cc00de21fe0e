package app.music.holder

import android.view.View
import com.bi.baseapi.music.service.MusicStoreInfoData

class MusicItemPlayClickListener(private val adapter: MusicCollectionAdapter,
                                 private val musicInfo: MusicStoreInfoData) : View.OnClickListener {

    /**
     * adapter.getListener() is read at click time, so a listener set after binding still receives the
     * click. A null listener makes the click a no-op.
     */
    override fun onClick(v: View) {
        if (adapter.getListener() != null) {
            adapter.getListener()!!.onMusicPlay(musicInfo)
        }
    }
}
