/*
 * Handles the Boolean result of clipping a background video. True replaces the file at tempPath
 * with a copy of targetPath and passes the segment to the effect stage. False restores the
 * background file and fails the emitter.
 */
package app.clip

import com.yy.bi.videoeditor.cropper.SmartClipVideoTask

import app.util3.file.FileUtils

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

import log.util.KLog

class BackgroundClipObserver<T>(
        private val tempPath: String,
        private val targetPath: String,
        private val clipper: SmartClipVideoTask,
        private val segment: ClipSegment,
        private val emitter: ObservableEmitter<ClipSegment>) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        KLog.warn("SmartClipVideoTask", "clip background video : $t")
        if (t!!) {
            FileUtils.deleteFile(tempPath)
            FileUtils.copyFile(targetPath, tempPath)

            // The emitter is handed on untouched, and this branch emits nothing itself.
            clipper.videoAddEffect(segment, emitter)
        } else {
            clipper.restoreBackgoundFile(segment)
            emitter.onError(Throwable("clip fail"))
            emitter.onComplete()
        }
    }
}
