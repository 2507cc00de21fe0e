/*
 * Bridges media-processing callbacks into an RxJava emitter: progress values go to onNext, the end
 * goes to onComplete, and an error goes to onError wrapping its message. Extra info is ignored.
 */
package app.music.holder

import media.process.MediaListener
import io.reactivex.ObservableEmitter

class MusicUploadProgressCallback(private val emitter: ObservableEmitter<Float>) : MediaListener {

    override fun onError(code: Int, message: String) {
        // Skipping onError after disposal keeps RxJava from routing the error to its global
        // handler.
        if (!emitter.isDisposed) {
            emitter.onError(Exception(message))
        }
    }

    override fun onProgress(progress: Float) {
        emitter.onNext(progress)
    }

    override fun onEnd() {
        emitter.onComplete()
    }

    override fun onExtraInfo(code: Int, errMsg: String) {
    }
}
