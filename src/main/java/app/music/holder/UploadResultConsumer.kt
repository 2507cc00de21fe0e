/*
 * Handles the boolean result of an upload step for one music item. On true, it fills the progress
 * dialog and records the file meta and cover URL in the uploaded-music service, if one is
 * registered. It then leaves the screen by back navigation, shows a success toast and reports
 * true. On false, it shows a failure toast and reports false; in both cases the progress is hidden
 * last.
 */
package app.music.holder

import com.bi.baseapi.music.service.IUploadedMusicService
import com.bi.baseapi.music.service.MusicFileMeta
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.musicstore.R
import com.bi.musicstore.music.ui.LocalMusicSelectFragment
import io.reactivex.functions.Consumer
import app.service.ServiceLocator
import app.ui.util.ToastUtil

class UploadResultConsumer(
    private val fragment: LocalMusicSelectFragment,
    private val meta: MusicFileMeta,
    private val music: MusicStoreInfoData
) : Consumer<Boolean> {
    override fun accept(b: Boolean) {

        if (b) {
            fragment.mProgressDialog?.setProgress(100)
            val uploadedMusicService = ServiceLocator.get(IUploadedMusicService::class.java)
            uploadedMusicService?.insert(meta, music.imgUrl)

            fragment.activity?.onBackPressed()
            ToastUtil.show(R.string.upload_music_success)
            fragment.reportUploadResult(true)
        } else {
            ToastUtil.show(R.string.upload_music_failed)
            fragment.reportUploadResult(false)
        }
        fragment.hideUploadingProgress()
    }

}
