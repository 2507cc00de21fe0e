/*
 * Turns image or video inputs into clipped output segments, optionally rendered through an effect
 * template. startClip and videoClip only wrap ClipVideoSource and ClipSource in Observables; those
 * sources call back into this class. For an image segment, imageToVideo either renders the image
 * as a fixed 30 fps video, or, when an effect config is present, writes the image into the
 * template, rewrites effect timing, trims the background video and then hands over to
 * videoAddEffect. restoreBackgoundFile copies the background video to resPath/backupvideo.mp4
 * before anything overwrites it, and backupBackgoundFile moves that copy back on failure, so the
 * copy must happen first.
 */
package com.yy.bi.videoeditor.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment
import com.bi.basesdk.pojo.InputBean
import app.config2.BitmapFileWriter
import app.common.BitmapUtils
import com.dralavo.commonutil.util.AppCacheFileUtil
import app.imagevideo.model.ImageClip
import app.config.FeatureSwitch
import com.media.editor.producer.EffectProcessor
import com.media.editor.producer.ImageVideoMaker
import app.media2.EffectConfigParser
import com.yy.bi.videoeditor.media.MuxerClipHelper
import app.media2.TranscodeHelper
import com.yy.mobile.util.pref.CommonPref
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import log.util.KLog
import app.util3.file.FileUtils
import app.util.FileUtils as MediaUtils
import java.io.File
import java.io.IOException
import app.clip.BackgroundClipObserver
import app.clip.ClipSegment as ClipVideoInfo
import kotlin.jvm.internal.Ref
import app.clip.ClipSource
import app.clip.ClipVideoConfig
import app.clip.ClipVideoSource
import app.clip.EffectCallback
import app.clip.ImageToVideoListener
import app.clip.InputVideoInfo

/**
 * 带配置文件的裁剪
 *
 */
class SmartClipVideoTask(val context: Context) {

    /**
     * 视频裁剪
     *
     * @param config 裁剪配置
     * @param inputBean 需要配置的参数
     * @param resPath 资源地址
     *
     */
    fun startClip(config: ClipVideoConfig, inputBean: InputBean?, resPath: String?): Observable<ArrayList<ClipVideoInfo>>? {
        // Work runs on the io scheduler; the subscriber picks the delivery thread.
        return Observable.create(ClipVideoSource<Any>(this, config, inputBean, resPath)).subscribeOn(Schedulers.io())
    }


    /**
     * calcateClipList reads this tag to give each image input exactly one clip point.
     */
    enum class InputMediaType {
        /**
         * 视频
         */
        TYPE_VIDEO,

        /**
         * 图片
         */
        TYPE_IMAGE
    }

    /**
     * Computed once per instance from the external storage root.
     */
    val savePath: String = Environment.getExternalStorageDirectory().toString() + "/biugo/.clipvideo"

    fun backupBackgoundFile(info: ClipVideoInfo) {
        // Moves the copy made by restoreBackgoundFile back over the background video, undoing a
        // trim after an error. backgroundPath is appended to resPath with no separator added, so
        // one of them must supply it.
        val backupVideo = info.resPath + File.separator + "backupvideo.mp4"
        val destFile = info.resPath + info.imageEffect?.backgroundPath
        // The old file is deleted first so the move has a free target; the move's result is only
        // logged.
        FileUtils.deleteFile(destFile)
        KLog.warn("SmartClipVideoTask", "move file success = " + FileUtils.moveFile(backupVideo, destFile))
    }

    companion object

    /**
     * Returns null when reading the file throws, so callers must handle a missing result.
     */
    fun createInputVideoInfo(path: String, config: ClipVideoConfig): InputVideoInfo? {

        if (MediaUtils.isImageFile(path)) {
            // 是图片
            try {
                val options = BitmapFactory.Options()
                // Only the header is decoded, so no pixels are allocated and just outWidth and
                // outHeight are filled.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)

                val imageWidth = options.outWidth
                val imageHeight = options.outHeight

                // Images get duration 0, so they add nothing to totalDuration in calcateClipList.
                return InputVideoInfo(path, config.enableDecorder, config.removeAudio, 0, imageWidth, imageHeight, InputMediaType.TYPE_IMAGE)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        } else {
            // 是视频
            var retriever: MediaMetadataRetriever? = null
            try {
                retriever = MediaMetadataRetriever()
                retriever.setDataSource(path)

                // A missing metadata value makes the conversion throw, which the catch turns into
                // null.
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                val videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                val videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()

                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()

                var width = videoWidth
                var height = videoHeight
                // A 1920x1080 stream with rotation 90 is stored as 1080x1920, the size as
                // displayed.
                if (rotation == 90 || rotation == 270) {
                    width = videoHeight
                    height = videoWidth
                }
                return InputVideoInfo(path, config!!.enableDecorder, config.removeAudio, duration, width, height, InputMediaType.TYPE_VIDEO)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                // Runs on both success and failure, so the retriever is always released.
                retriever?.release()
            }
        }
    }


    /**
     * 随机分配算法
     * 将裁剪点随机分配给各个输入素材，最后一个素材取剩余的全部裁剪点
     */
    fun calcateClipList(inputVideoInfoList: ArrayList<InputVideoInfo>, clipList: List<Long>) {
        // Works on a copy so the caller's list is untouched while assigned points are removed.
        val tempClipList = ArrayList<Long>()
        tempClipList.addAll(clipList)

        var totalDuration: Long = 0
        for (imputVideoInfo in inputVideoInfoList) {
            totalDuration += imputVideoInfo.duration
        }

        inputVideoInfoList.forEachIndexed { i, inputVideoInfo ->
            if (i + 1 != inputVideoInfoList.size) {
                // Walking from the end keeps indices not yet visited valid after removeAt(j).
                for (j in tempClipList.size - 1 downTo 0) {
                    // An image takes the last remaining point and stops, so it gets exactly one.
                    if (inputVideoInfo.type === InputMediaType.TYPE_IMAGE) {
                        val longValue = tempClipList.removeAt(j)
                        inputVideoInfo.clipList.add(longValue)
                        break
                    }
                    // A video only competes for points within its own duration. With durations
                    // 3000 and 7000 (total 10000), the first video accepts a point of at most 3000
                    // when the random value lands in 0..3000, about a 30% chance.
                    if (inputVideoInfo.duration >= tempClipList[j]) {
                        val random = randInt(0, totalDuration.toInt())
                        KLog.warn("SmartClipVideoTask", "i = $j, 随机数min = 0, max = ${totalDuration.toInt()}, random = $random, duration = ${inputVideoInfo.duration}")
                        if (random <= inputVideoInfo.duration) {
                            val longValue = tempClipList.removeAt(j)
                            inputVideoInfo.clipList.add(longValue)
                        }
                    }
                }
            } else {
                // The last input takes every leftover point, including ones beyond its duration;
                // an empty clipList leaves all inputs without points.
                inputVideoInfo.clipList.addAll(tempClipList)
            }
        }
    }

    /**
     * Both ends are inclusive: for min 0 and max 2, Math.random()*3 lies in [0,3) and truncates to
     * 0, 1 or 2.
     */
    fun randInt(min: Int, max: Int): Int {
        val rand = min + (Math.random() * (max - min + 1)).toInt()
        return rand
    }

    /**
     * 视频裁剪
     */
    fun videoClip(info: ClipVideoInfo, config: ClipVideoConfig): Observable<ClipVideoInfo> {
        // Clipping runs on the io scheduler, and results arrive on the Android main thread.
        return Observable.create(ClipSource<Any>(this, info, config)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 图片转视频
     */
    @Throws(Exception::class)
    fun imageToVideo(info: ClipVideoInfo, config: ClipVideoConfig, emitter: ObservableEmitter<ClipVideoInfo>) {
        KLog.warn("SmartClipVideoTask", "imageToVideo")
        // 有网络配置，替换掉配置文件中的图片，和输出的时长和输出的分辨率一致
        // 1. 替换配置文件的图片贴纸
        // 2. 将原始视频裁剪好后，替换掉暑寒文件。
        if (info.imageEffect == null) {
            // With no effect config, the image is compressed into the cache temp directory and
            // rendered directly.
            val tempDir = AppCacheFileUtil.getCacheFile("temp")
            val tempPath = tempDir.absolutePath

            val compressFormat = BitmapUtils.detectFormat(info.inputInfo.path)
            var tempImage = tempPath + ".png"
            // The base name is the current time in milliseconds, so each run writes a new file.
            val replaceImagePath = tempPath + File.separator + System.currentTimeMillis()
            // PNG stays PNG; every other detected format is written as JPEG.
            if (compressFormat == Bitmap.CompressFormat.PNG) {
                if (BitmapUtils.compressFileToPng(info.inputInfo.path, replaceImagePath + ".png", 1000, true)) {
                    tempImage = replaceImagePath + ".png"
                } else {
                    // If compression fails, the original file is used unchanged.
                    tempImage = info.inputInfo.path
                }
            } else {
                if (BitmapUtils.compressFileToJpeg(info.inputInfo.path, replaceImagePath + ".jpg", 1000, true)) {
                    tempImage = replaceImagePath + ".jpg"
                } else {
                    tempImage = info.inputInfo.path
                }
            }
            // The compressed image is measured again so the output size matches it; if that fails,
            // replaceSegment stays null and the original segment is used.
            val inputInfo = createInputVideoInfo(tempImage, config)
            var replaceSegment: ClipVideoInfo? = null
            if (inputInfo != null) {
                replaceSegment = ClipVideoInfo(inputInfo, info.clipRange, info.outputPath, info.imageEffect, info.resPath, info.index, info.total)
            }
            // 裁剪操作
            val clipImageToVideo = ImageVideoMaker(context)
            clipImageToVideo.setFps(30f)
            // The temp path and emitter go to the listener, which reports the result; nothing is
            // returned here.
            clipImageToVideo.setListener(ImageToVideoListener(emitter, Ref.ObjectRef<String>().apply { element = tempImage }, info))
            val realSegment = replaceSegment ?: info
            KLog.warn("SmartClipVideoTask", "使用压缩后的图片$realSegment 进行裁剪")
            // The second value of clipRange is read as milliseconds and converted to seconds, for
            // example 3000 becomes 3.0.
            clipImageToVideo.setClips(listOf(ImageClip(realSegment.inputInfo.path, realSegment.clipRange.second / 1000.0f)))
            clipImageToVideo.setSize(realSegment.inputInfo.width, realSegment.inputInfo.height)
            clipImageToVideo.setOutputPath(realSegment.outputPath)
            clipImageToVideo.start()
        } else {
            // 使用网络配置的情况，首先要有网络配置
            val effect = info.imageEffect
            // The background video is copied to the backup before the trim below overwrites it.
            restoreBackgoundFile(info)
            val replaceImagePath = info.resPath + effect!!.imagePath
            // The format is detected before the image is overwritten, so it reflects the
            // template's own image.
            val destCompressFormat = BitmapUtils.detectFormat(replaceImagePath)
            KLog.warn("SmartClipVideoTask", "replaceImage = " + replaceImagePath)
            BitmapFileWriter.prepareFile(replaceImagePath)
            val srcCompressFormat = BitmapUtils.detectFormat(info.inputInfo.path)
            // 输出宽度以特效配置中的第一个尺寸为准，没有时使用输入素材的宽度
            val effect_path = info.resPath + effect.effectPath
            val locusKeyframePath = info.resPath + effect.locusKeyframe
            KLog.warn("SmartClipVideoTask", "effect_path = " + effect_path)
            val imageList = EffectConfigParser.parseFilterSizes(effect_path)
            var screenWidth = info.inputInfo.width
            imageList.getOrNull(0)?.let {
                screenWidth = it.width.toInt()
            }

            // When the source format matches the target's extension, the image is compressed
            // as-is; otherwise it is converted to the template image's format.
            if (srcCompressFormat == Bitmap.CompressFormat.PNG && replaceImagePath.endsWith(".png")) {
                BitmapUtils.compressFileToPng(info.inputInfo.path, replaceImagePath, screenWidth)
            } else if (srcCompressFormat == Bitmap.CompressFormat.JPEG && (replaceImagePath.endsWith(".jpg") || replaceImagePath.endsWith(".jpeg"))) {
                BitmapUtils.compressFileToJpeg(info.inputInfo.path, replaceImagePath, screenWidth)
            } else {
                if (destCompressFormat == Bitmap.CompressFormat.PNG) {
                    KLog.warn("SmartClipVideoTask", "输出图片类型为png，开始图片转换, src = " + info.inputInfo.path + ", dest = " + replaceImagePath)
                    BitmapUtils.compressFileToPng(info.inputInfo.path, replaceImagePath, screenWidth)
                } else {
                    KLog.warn("SmartClipVideoTask", "输出图片类型为jpg，开始图片转换, src = " + info.inputInfo.path + ", dest = " + replaceImagePath)
                    BitmapUtils.compressFileToJpeg(info.inputInfo.path, replaceImagePath, screenWidth)
                }
            }

            // A range of (2000, 7000) gives 5000, which is written into the effect config and
            // keyframe timing.
            val duration: Int = (info.clipRange.second - info.clipRange.first).toInt()
            EffectConfigParser.changeEffectDuration(effect_path, locusKeyframePath, duration);

            val backgroundPath = info.resPath + effect.backgroundPath
            KLog.warn("SmartClipVideoTask", "backgroundPath = " + backgroundPath)
            // 背景视频进行预裁剪
            val clipVideoPath = info.resPath + "cliptime_" + duration + ".mp4"
            KLog.warn("SmartClipVideoTask", "start clip background video, clip time = " + duration)

            // 倒序的素材走精准裁剪；否则走快速裁剪
            if (info.inputInfo.reversed) {
                // Reversed input is transcoded from 0 to duration; BackgroundClipObserver handles
                // success, and on failure the backup is restored before the error is emitted.
                TranscodeHelper.TranscodeBuilder.create().setTrim(0f, duration.toFloat()).setPaths(backgroundPath, clipVideoPath).build().transcode2().subscribe(BackgroundClipObserver<Any>(backgroundPath, clipVideoPath, this, info, emitter), Consumer<Throwable> { backupBackgoundFile(info); emitter.onError(it) })
            } else {
                KLog.warn("SmartClipVideoTask", "clip background video start. using muxer clip")
                try {
                    // The muxer path trims using the segment's own start and end from clipRange.
                    MuxerClipHelper.clip(backgroundPath, clipVideoPath, info.clipRange.first.toInt(), info.clipRange.second.toInt(), true, true, emitter)
                    KLog.warn("SmartClipVideoTask", "clip background video finish.")
                    // The trimmed clip takes the background's name so videoAddEffect reads it from
                    // the same path.
                    FileUtils.deleteFile(backgroundPath)
                    FileUtils.moveFile(clipVideoPath, backgroundPath)
                    videoAddEffect(info, emitter)
                } catch (e: IOException) {
                    KLog.warn("SmartClipVideoTask", "clip with excetion, msssage = " + e.message)
                    e.printStackTrace()
                    // The background is restored before the error goes out. RxJava's create
                    // emitter ignores the onComplete that follows onError.
                    backupBackgoundFile(info)
                    emitter.onError(Throwable(e.message))
                    emitter.onComplete()
                }

            }
        }
    }


    /**
     * Copies the current background video to the backup file; backupBackgoundFile later moves it
     * back if a step fails.
     */
    fun restoreBackgoundFile(info: ClipVideoInfo) {
        val backupVideo = info.resPath + File.separator + "backupvideo.mp4"
        val destFile = info.resPath + info.imageEffect?.backgroundPath
        FileUtils.copyFile(destFile, backupVideo)
    }

    /**
     * 根据特效配置文件处理视频
     */
    fun videoAddEffect(info: ClipVideoInfo, emitter: ObservableEmitter<ClipVideoInfo>) {
        KLog.warn("SmartClipVideoTask", "video add effect")
        FeatureSwitch.init()
        //处理完视频之后的文件
        val effectProcessor = EffectProcessor(context.applicationContext, info.resPath + info.imageEffect?.backgroundPath, info.outputPath, null)
        FeatureSwitch.setEnabled(false)
        // Encoder settings come from preferences, with 22 and 2500 as defaults; the bitrate is
        // divided by 1000, so 2500 becomes 2.5.
        val quality = CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_QUALITY", 22)
        val bitrate = CommonPref.instance().getInt("ENCODE_PARAM_LOCAL_BITRATE", 2500)
        effectProcessor.setQuality(quality)
        effectProcessor.setBitrate(bitrate.toFloat() / 1000f)
        val filter = effectProcessor.createFilter()
        // The returned id is used to attach the effect config path as parameter 1.
        val id = filter.addFilter(8, "-1")
        val params = hashMapOf<Int, Any>()
        params[1] = info.resPath + info.imageEffect?.effectPath
        filter.updateParams(id, params)
        // EffectCallback receives the processor and emitter, so completion and errors reach
        // subscribers through it.
        effectProcessor.setListener(EffectCallback(this, effectProcessor, info, emitter))
        effectProcessor.start()
    }


}
