/*
 * Error handler logged under uploadMusicInfo that hides the upload progress, shows the failure
 * toast, logs the cause and reports a failed upload result to the fragment.
 */
package app.music.holder

import com.bi.musicstore.R
import com.bi.musicstore.music.ui.LocalMusicSelectFragment
import io.reactivex.functions.Consumer
import log.util.KLog
import app.ui.util.ToastUtil

class UploadInfoErrorConsumer(
    private val fragment: LocalMusicSelectFragment
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        fragment.hideUploadingProgress()
        ToastUtil.show(R.string.upload_music_failed)
        KLog.errorWithCause(LocalMusicSelectFragment.TAG, "uploadMusicInfo ", e)
        fragment.reportUploadResult(false)
    }
}
