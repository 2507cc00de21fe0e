/*
 * RxJava completion action that logs the clipped item's id, then passes that item to the
 * fragment's onClipSuccess.
 */
package app.music.holder

import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.musicstore.music.ui.UploadedMusicFragment
import io.reactivex.functions.Action
import log.util.KLog

public class MusicClipSuccessAction(
    private val fragment: UploadedMusicFragment,
    private val musicInfo: MusicStoreInfoData
) : Action {
    override fun run() {
        KLog.info("UploadedMusicFragment", "clipmsuicsuccess===" + musicInfo.id)
        fragment.onClipSuccess(musicInfo)
    }
}
