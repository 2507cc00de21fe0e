/*
 * Toggles an item's collected state when it is tapped in the collection list. A tap is dropped if
 * it follows the previous one within the fast-click window or if no network is available. A
 * logged-out user gets the login dialog instead. Otherwise the view model's collect is called with
 * the inverse of the current state.
 */
package app.music.holder

import app.login2.LoginHelper
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.musicstore.music.ui.MusicCollectionFragment
import com.bi.musicstore.music.ui.MusicStoreInfoNewAdapter
import com.yy.mobile.util.CommonUtils
import app.service.ServiceLocator
import log.util.KLog

class MusicCollectionItemClickListener(val fragment: MusicCollectionFragment) : MusicStoreInfoNewAdapter.OnMusicClickListener {

    override fun onItemClick(musicInfo: MusicStoreInfoData) {
        if (CommonUtils.isFastClick(300)) {
            KLog.info("MusicCollectionFragment", "连续点击return")
            return
        }

        if (!com.yy.mobile.util.NetworkUtils.isNetworkAvailable(fragment.context)) {
            return
        }

        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.showLoginDialog(fragment.activity, 6)
            return
        }

        // Uncollecting an item that is playing stops playback first; if no music store core is
        // registered, the stop is skipped.
        if (musicInfo.isCollected()) {
            if (musicInfo.isPlaying) {
                val core = ServiceLocator.ServiceRegistry.get(IMusicStoreCore::class.java)
                core?.stopMusic()
            }
        }
        fragment.viewModel?.collect(musicInfo.id, !musicInfo.isCollected())
    }
}
