/*
 * Receives the result of a frame extraction started by FrameExtractSource and turns it into the
 * owner's scene-change weights. Both onError and onEnd release the extractor, emit
 * clipInfo.weights once and complete, so the subscriber always gets a list. On error the list is
 * left unchanged.
 */
package app.clip

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.ObservableEmitter
import log.util.KLog
import media.ffmpeg.FrameExtractor
import media.process.MediaListener
import java.io.File

class FrameCallback(
    private val owner: FrameExtractSource<*>,
    private val frameExtractor: FrameExtractor,
    private val emitter: ObservableEmitter<ArrayList<Float>>
) : MediaListener {
    override fun onProgress(f: Float) {
    }

    override fun onError(i: Int, error: String) {
        frameExtractor.release()
        KLog.error(owner.clipInfo.tag, "ffmpeg fail:$error")
        emitter.onNext(owner.clipInfo.weights)
        emitter.onComplete()
    }

    override fun onWarning(i: Int, errMsg: String) {
    }

    override fun onEnd() {
        val options = BitmapFactory.Options()
        var bitmap0: Bitmap? = null


        // Files are taken in name-sorted order. The first frame has no predecessor, so it never
        // adds a weight. A frame that differs from the previous one adds index × duration, e.g.
        // index 3 with duration 0.25 gives 0.75.
        File(owner.clipInfo.source).listFiles().sortedArray().forEachIndexed { index, file ->
            val bitmap1 = BitmapFactory.decodeFile(file.absolutePath, options)
            if (bitmap0 != null && !owner.clipInfo.isSimilar(bitmap0, bitmap1)) {
                owner.clipInfo.weights.add(index * owner.clipInfo.duration)
            }
            bitmap0 = bitmap1
        }
        frameExtractor.release()
        emitter.onNext(owner.clipInfo.weights)
        emitter.onComplete()
    }
}
