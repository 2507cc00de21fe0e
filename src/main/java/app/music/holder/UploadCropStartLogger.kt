/*
 * Logs each emitted crop progress value under the uploaded-music tag.
 */
package app.music.holder

import io.reactivex.functions.Consumer
import log.util.KLog

object UploadCropStartLogger : Consumer<Float> {
    override fun accept(t: Float) {
        KLog.info("UploadedMusicFragment", "cropstart$t")
    }
}
