/*
 * Samples frames from the video at clipInfo.label into the clipInfo.source folder, at one eighth
 * of the video's size and four frames per second. FrameCallback then scores the frames and emits
 * the weights. clipInfo must be assigned before subscribe, because it is lateinit.
 */
package app.clip

import app.config2.BitmapFileWriter
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import media.ffmpeg.FrameExtractor
import media.sdk.core.VideoReader

class FrameExtractSource<T>: ObservableOnSubscribe<ArrayList<Float>> {
    // 用于裁剪的数据
    lateinit var clipInfo: FrameMatcher

    override fun subscribe(emitter: ObservableEmitter<ArrayList<Float>>) {
        // 创建文件夹
        BitmapFileWriter.createDir(clipInfo.source, true)

        // Throws if VideoReader returns null.
        val videoInfo = VideoReader.read(clipInfo.label, false)!!
        val scale = 8  // 缩小倍数

        // Integer division: a 1920×1080 video gives 240×135 frames.
        val targetWidth = videoInfo.width / scale
        val targetHeight = videoInfo.height / scale
        val duration = videoInfo.duration
        val match = FrameExtractor()

        match.setPath(clipInfo.label, clipInfo.source)
        match.setFilePrefix("img_")

        // 每秒帧数
        val frameRate = 4
        // Duration is taken as seconds here, and ×1000 for the extract range below: 10.5 gives 42
        // frames over 0..10500.
        val totalFramesToExtract = (frameRate * duration).toInt()

        match.setFrameCount(totalFramesToExtract)
        match.setSize(targetWidth, targetHeight)
        match.setQuality(90)

        match.setMediaListener(
            FrameCallback(
            this@FrameExtractSource,
            match,
            emitter
        )
        )
        match.extract(
            0,
            (duration * 1000).toInt()
        )
    }
}
