/*
 * Cuts a batch of inputs into pieces of requested lengths and emits all results as one list.
 * subscribe probes each path, sorts inputs by duration and calls calcateClipList. Each entry of
 * every input's clipList then gets a start from randInt inside a proportional window. Afterwards
 * it walks the requested lengths in order, clips one matching piece at a time by blocking on a
 * latch, and emits the collected segments once before completing.
 */
package app.clip

import com.bi.basesdk.pojo.InputBean
import com.yy.bi.videoeditor.cropper.SmartClipVideoTask

import app.util3.file.FileUtils

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import log.util.KLog

import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

class ClipVideoSource<T>(private val clipper: SmartClipVideoTask,
                         private val config: ClipVideoConfig,
                         private val inputBean: InputBean?,
                         private val outputDir: String?) : ObservableOnSubscribe<ArrayList<ClipSegment>> {


    override fun subscribe(emitter: ObservableEmitter<ArrayList<ClipSegment>>) {
        /**
         * 输入文件列表。默认会根据时长进行升序排列。
         */
        val inputList = ArrayList<InputVideoInfo>()
        var videoDuration = 0L
        // 构造inputList列表
        config.inputList.forEach {
            // Inputs for which createInputVideoInfo returns null are skipped.
            val info = clipper.createInputVideoInfo(it, config)
            if (info != null) {
                inputList += info
                videoDuration += info.duration
            }
        }
        // Sorting uses compareTo, so the shortest duration comes first and equal durations keep
        // their order.
        inputList.sort()
        inputList.forEach {
            KLog.warn("SmartClipVideoTask", "duration = " + it.duration)
        }


        FileUtils.prepareDir(clipper.savePath)

        /**
         * 裁剪列表。
         */
        val clipList = ArrayList<ClipSegment>()

        clipper.calcateClipList(inputList, config.clipList)

        var clipCount = 0
        inputList.forEach { x ->
            var start = 0f
            var dur = 0L
            x.clipList.forEach {
                dur += it
            }
            x.clipList.forEach { timestamp ->
                val inc = timestamp.toFloat() / dur
                val iStart: Int
                val iEnd: Int
                // Images have no timeline, so their pieces always start at 0.
                if (x.type == SmartClipVideoTask.InputMediaType.TYPE_IMAGE) {
                    iStart = 0
                    iEnd = 0
                } else {
                    // When the pieces fit, each piece gets a window in proportion to its share,
                    // and its start keeps it inside that window. Example: duration 10000 with
                    // pieces 2000 and 3000 gives dur 5000 and inc 0.4 then 0.6. The first start is
                    // drawn between 0 and 2000, the second between 4000 and 7000.
                    if (dur < x.duration) {
                        iStart = (x.duration * start).toInt()
                        iEnd = ((start + inc) * x.duration - timestamp).toInt()
                    } else {
                        iEnd = (x.duration - timestamp).toInt()
                        iStart = 0
                    }
                }
                val ss = clipper.randInt(iStart, iEnd)
                val inputBeanList = inputBean?.imageEffect
                val clipInfo = ClipSegment(
                        inputInfo = x,
                        clipRange = Pair(ss.toLong(), ss + timestamp),
                        imageEffect = if (x.type == SmartClipVideoTask.InputMediaType.TYPE_IMAGE) inputBeanList?.getOrNull(clipper.randInt(0, inputBeanList.size - 1)) else null,
                        outputPath = "${clipper.savePath}${File.separator}${clipper.randInt(0, 32767)}${System.currentTimeMillis()}.mp4",
                        index = ++clipCount,
                        total = config.clipList.size,
                        resPath = outputDir)
                clipList.add(clipInfo)
                start += inc
            }
        }


        // make video from same seconds
        val collector = ArrayList<ClipSegment>()
        val atomInt = AtomicInteger()
        // Each requested length clips and removes the first remaining segment of exactly that
        // length, so duplicate lengths use different segments. A length with no match is skipped.
        config.clipList.forEach { dur ->
            var find = -1
            for (clip in clipList) {
                if (dur == (clip.clipRange.second - clip.clipRange.first)) {
                    val latch = CountDownLatch(1)
                    // Renumbers index in clipping order, replacing the value set above.
                    clip.index = atomInt.incrementAndGet()
                    clipper.videoClip(clip, config)
                            .subscribe(ClipCollector<Any>(collector, latch), ClipErrorHandler<Any>(latch))
                    try {
                        // Blocks until the collector or the error handler counts down, so clips
                        // run one at a time.
                        latch.await()
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        emitter.tryOnError(e)
                        return
                    }
                    find = clipList.indexOf(clip)
                    break
                }
            }
            if (find >= 0) {
                clipList.removeAt(find)
            }
        }

        emitter.onNext(collector)
        emitter.onComplete()
    }
}
