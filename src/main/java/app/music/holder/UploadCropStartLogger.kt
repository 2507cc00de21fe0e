package app.music.holder

import g.b.f.Consumer
import log.util.KLog

/**
 * Logs each value of the crop stream and nothing else.
 */
object UploadCropStartLogger : Consumer<Float> {
    override fun accept(t: Float) {
        KLog.info("UploadedMusicFragment", "cropstart$t")
    }
}
