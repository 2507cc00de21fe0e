/*
 * Listens while a MediaProcessor adds effects to one segment. End and error both release the
 * processor and restore the background file before using the emitter. End emits the segment, while
 * error signals failure. Progress is only logged and info is ignored.
 */
package app.clip

import com.yy.bi.videoeditor.cropper.SmartClipVideoTask

import media.process.MediaListener
import media.process.MediaProcessor

import io.reactivex.ObservableEmitter

import log.util.KLog

class EffectCallback(private val clipper: SmartClipVideoTask,
                     private val editor: MediaProcessor,
                     private val segment: ClipSegment,
                     private val emitter: ObservableEmitter<ClipSegment>) : MediaListener {
    override fun onError(code: Int, msaage: String?) {
        KLog.warn("SmartClipVideoTask", "video add effect error, code = $code, msaage = $msaage")
        editor.release()
        clipper.restoreBackgoundFile(segment)
        emitter.onError(Throwable(msaage))
        // An RxJava create emitter ignores onComplete after onError.
        emitter.onComplete()
    }

    override fun onInfo(code: Int, message: String?) {

    }

    override fun onProgress(progress: Float) {
        KLog.warn("SmartClipVideoTask", "progress: $progress")
    }

    override fun onEnd() {
        KLog.warn("SmartClipVideoTask", "video add effect end")
        editor.release()
        clipper.restoreBackgoundFile(segment)
        emitter.onNext(segment)
        emitter.onComplete()
    }
}
