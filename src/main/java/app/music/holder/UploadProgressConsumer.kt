/*
 * Handles each upload event for one music item. While the upload runs, it moves the fragment's
 * progress dialog. When the upload finishes, it hides the progress and passes the first uploaded
 * URL to fragment.uploadMusicInfo as the next step.
 */
package app.music.holder

import app.oss.UploadResult as UploadResult2
import app.util3.AppContext
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.musicstore.music.ui.LocalMusicSelectFragment
import io.reactivex.functions.Consumer
import log.util.KLog

class UploadProgressConsumer(
    private val fragment: LocalMusicSelectFragment,
    private val music: MusicStoreInfoData
) : Consumer<UploadResult2> {


    override fun accept(v: UploadResult2) {
        if (v.isFinished) {
            fragment.hideUploadingProgress()
            val infos = v.infos
            // first() throws if a finished result carries no infos.
            fragment.uploadMusicInfo(music, infos.first().uploadedUrl)
            KLog.info(LocalMusicSelectFragment.TAG, "uploadMusic finished")

        } else {
            // Negative progress is ignored; for example, 50 shows as 45 and 100 shows as 90.
            if (v.progress >= 0) {
                // the file upload fills the first 90% of the dialog's progress
                fragment.mProgressDialog?.setProgress((v.progress * 0.9).toInt())
            }
        }
        // Runs for every event, finished or not, but only in debug builds.
        if (AppContext.isDebug) {
            KLog.debug(LocalMusicSelectFragment.TAG, "uploadMusicFile progress:%d", v.progress)
        }
    }

}
