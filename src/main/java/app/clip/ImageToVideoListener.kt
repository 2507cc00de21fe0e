/*
 * Completes one image-to-video conversion for a segment. On end it deletes the file at pathRef and
 * emits the segment; on error it fails the emitter. Progress and info events are ignored.
 */
package app.clip

import app.util3.file.FileUtils

import media.process.MediaListener

import io.reactivex.ObservableEmitter

import kotlin.jvm.internal.Ref

import log.util.KLog

class ImageToVideoListener(private val emitter: ObservableEmitter<ClipSegment>,
                           private val pathRef: Ref.ObjectRef<String>,
                           private val segment: ClipSegment) : MediaListener {
    override fun onInfo(code: Int, message: String?) {

    }

    override fun onProgress(progress: Float) {

    }

    override fun onError(code: Int, message: String?) {
        KLog.warn("SmartClipVideoTask", "image to video failure. p0 = $code, p1 = $message")
        emitter.onError(Throwable(message))
        emitter.onComplete()
    }

    override fun onEnd() {
        KLog.warn("SmartClipVideoTask", "image to video finish.")
        // pathRef is read only when onEnd runs, so the path may be set after this listener is
        // built.
        FileUtils.deleteFile(pathRef.element)
        emitter.onNext(segment)
        emitter.onComplete()
    }
}
