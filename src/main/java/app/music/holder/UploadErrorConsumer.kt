/*
 * Error handler for the music file upload that logs the cause, hides the upload progress, shows
 * the failure toast and reports a failed result to the fragment.
 */
package app.music.holder

import com.bi.musicstore.R
import com.bi.musicstore.music.ui.LocalMusicSelectFragment
import io.reactivex.functions.Consumer
import app.ui.util.ToastUtil
import log.util.KLog

class UploadErrorConsumer(
    private val fragment: LocalMusicSelectFragment
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        KLog.errorWithCause(LocalMusicSelectFragment.TAG, "uploadMusic ", e)
        fragment.hideUploadingProgress()
        ToastUtil.show(R.string.upload_music_failed)
        fragment.reportUploadResult(false)
    }
}
