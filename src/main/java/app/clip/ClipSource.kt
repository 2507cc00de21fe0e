/*
 * Turns one ClipSegment into a clip file at its outputPath and reports it through an RxJava
 * emitter. It creates the output folder first, then picks one of three routes. Images go to the
 * task's imageToVideo. Reversed videos are trimmed by a transcode builder, and ClipResultObserver
 * forwards that result. Other videos are cut by Mp4Clipper, then the segment itself is emitted and
 * the stream completed. clipRange is read as milliseconds on the transcode route, which divides it
 * by 1000.
 */
package app.clip

import com.yy.bi.videoeditor.media.MuxerClipHelper as Mp4Clipper
import app.media2.TranscodeHelper
import com.yy.bi.videoeditor.cropper.SmartClipVideoTask
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.io.File
import java.io.IOException
import log.util.KLog

class ClipSource<T>(
    private val task: SmartClipVideoTask,
    val input: ClipSegment,
    private val config: ClipVideoConfig
) : ObservableOnSubscribe<ClipSegment> {
    override fun subscribe(emitter: ObservableEmitter<ClipSegment>) {
        // Creates the output's parent directory before any of the three writers runs.
        File(input.outputPath).parentFile.apply { if (!exists()) mkdirs() }
        KLog.warn("SmartClipVideoTask", "$input")
        if (input.inputInfo.type == SmartClipVideoTask.InputMediaType.TYPE_IMAGE) {
            task.imageToVideo(input, config, emitter)
        } else {
            if (input.inputInfo.reversed) {
                // Trim takes a start and a length in seconds, not an end: a clipRange of (1500,
                // 4000) becomes start 1.5 and length 2.5.
                TranscodeHelper.TranscodeBuilder.create()
                    .setTrim(
                        input.clipRange.first.toFloat() / 1000,
                        (input.clipRange.second - input.clipRange.first).toFloat() / 1000
                    )
                    .setPaths(input.inputInfo.path, input.outputPath)
                    .setNoAudio(input.inputInfo.muted)
                    .build()
                    .transcode2()
                    .subscribe(ClipResultObserver<Any>(this, emitter), Consumer<Throwable> { emitter.onError(it) })
            } else {
                // Only IOException is turned into onError here; its message is wrapped in a new
                // Throwable.
                try {
                    Mp4Clipper.clip<ClipSegment>(
                        input.inputInfo.path, // 输入文件路径
                        input.outputPath,    // 输出文件路径
                        input.clipRange.first.toInt(),
                        input.clipRange.second.toInt(),
                        !input.inputInfo.muted,
                        true,
                        emitter
                    )
                    // The segment is emitted only after clip returns, even though the emitter is
                    // also handed to clip.
                    emitter.onNext(input)
                    emitter.onComplete()
                } catch (e: IOException) {
                    emitter.onError(Throwable(e.message))
                    e.printStackTrace()
                }
            }
        }
    }
}
