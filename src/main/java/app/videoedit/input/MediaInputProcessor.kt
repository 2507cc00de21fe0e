/*
 * Writes the user's media into the camera output paths of a resource folder, converting the format
 * where the target extension calls for it, and then passes the component along the InputHandler
 * chain. process sets a counter to the number of camera infos. Every slot, whether copied,
 * converted or skipped, calls forward once, and forward hands on to the superclass only when the
 * counter drops to zero. Image-to-video conversion runs asynchronously through FFmpegHelper and
 * counts down later, through onImageConverted. The companion exposes the converter and main
 * handler as static accessors.
 */
package app.videoedit.input

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.media2.FFmpegHelper
import app.media2.FileUtil2
import app.util.FileUtils
import com.bi.baseapi.media.VideoEditException
import com.bi.basesdk.pojo.InputBean
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.bean.VideoEditOptions
import log.util.KLog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class MediaInputProcessor(val context: Context,
                          val inputResourcePath:String) : InputHandler<InputOpenCameraComponent>() {

    /**
     * Bound to the main looper and handed out through the companion's getMainHandler.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the helper of the latest image-to-video conversion; starting another conversion
     * overwrites it.
     */
    var converter: FFmpegHelper? = null

    /** Camera infos whose output is not yet written or skipped; the last one passes the component on. */
    private var pendingOutputs = 0

    /**
     * Example: with three camera infos, the first two calls drop the counter to 2 and 1 and
     * return, and the third drops it to 0 and forwards. On the early-return path the counter is 0,
     * so it goes to -1 and forwards at once.
     */
    override fun forward(component: InputOpenCameraComponent, callback: TaskCallback) {
        if (--pendingOutputs <= 0) super.forward(component, callback)
    }

    override fun process(inputComponent: InputOpenCameraComponent, listener: TaskCallback) {
        val bean = inputComponent.bean

        val videoPathList = inputComponent.userInputData

        // Reset so that a count left over from an earlier run cannot hold back or trigger
        // forwarding.
        pendingOutputs = 0
        // With no user input, or no camera info to write it to, there is nothing to write, so the
        // component is passed on unchanged.
        if (videoPathList.isEmpty() || inputComponent.bean.multiCameraInfo.isNullOrEmpty()) {
            forward(inputComponent, listener)
            return
        }
        val cameraInfoList = inputComponent.bean.multiCameraInfo
        // Set before the loop, because synchronous slots call forward during iteration and must
        // count down from the full total.
        pendingOutputs = cameraInfoList.size
        cameraInfoList?.forEachIndexed { index, cameraInfo ->

            val targeFile =
                File(VideoEditOptions.getResAbsolutePath(inputResourcePath, cameraInfo.output_path)).also {
                // Anything already at the output path is deleted first, so the slot never keeps
                // output from an earlier run.
                FileUtils.deleteRecursively(it)
            }

            // Slots beyond the end of the user's list, or with an empty path, write nothing but
            // still count down through forward.
            val inputVideoPath = videoPathList.getOrNull(index)
            if (inputVideoPath != null && inputVideoPath != "") {
                val inputJpgFile = File(inputVideoPath)
                // Branch order matters: a jpg-to-png slot converts only when need_alpha is set.
                // Without it, the slot falls through to isImageToVideo, which is false for a png
                // target, and ends in a plain copy.
                if (isJpgToPngConversion(inputJpgFile,targeFile) && cameraInfo.need_alpha) {
                    convertJpgToPng(inputJpgFile,targeFile)
                    // The conversion is synchronous, so this slot counts down straight away.
                    forward(inputComponent, listener)
                } else if (isImageToVideo(inputJpgFile, targeFile)) {
                    // This slot counts down later, from the conversion callback, not here.
                    convertImageToVideo(inputComponent, listener, cameraInfo, inputJpgFile, targeFile)
                } else {
                    copyAndNotify(inputComponent, listener, bean, inputJpgFile, targeFile)
                }
            } else {
                forward(inputComponent,listener)
            }
        }
    }

    /**
     * 拷贝视频文件
     */
    fun copyAndNotify(component: InputOpenCameraComponent,
                      callback: TaskCallback,
                      inputBean: InputBean,
                      fromFile: File,
                      toFile: File) {
        // Failures carry the same message with a suffix: (1) for a missing file, (2) for any other
        // I/O error, (3) for anything else. On failure forward is not called, so this slot never
        // counts down.
        try {
            FileUtil2.copyFile(fromFile, toFile)
            forward(component, callback)
        } catch (e: FileNotFoundException) {
            callback.onError(
                component,
                VideoEditException(
                    "${context.getString(R.string.video_ex_copy_video_fail)}(1)",
                    e
                )
            )
        } catch (e: IOException) {
            callback.onError(
                component,
                VideoEditException(
                    "${context.getString(R.string.video_ex_copy_video_fail)}(2)",
                    e
                )
            )
        } catch (e: Exception) {
            callback.onError(
                component,
                VideoEditException(
                    "${context.getString(R.string.video_ex_copy_video_fail)}(3)",
                    e
                )
            )
        }
    }
    /**
     * 将jpg转换为png格式
     */
    fun convertJpgToPng(jpgPath: File, pngPath: File): Unit {
        val options = android.graphics.BitmapFactory.Options()
        val bitmapOrg = android.graphics.BitmapFactory.decodeFile(jpgPath.absolutePath, options)

        // If the image cannot be decoded, its bytes are copied unchanged under the png name.
        if (bitmapOrg == null) {
            FileUtil2.copyFile(jpgPath, pngPath)
            return
        }

        // A new ARGB_8888 bitmap starts fully transparent, so only the pixels copied below become
        // visible.
        val bitmap = android.graphics.Bitmap.createBitmap(
            bitmapOrg.width,
            bitmapOrg.height,
            android.graphics.Bitmap.Config.ARGB_8888
        )

        for (i in 0 until bitmap.width) {
            for (j in 0 until bitmap.height) {
                val pix = bitmapOrg.getPixel(i, j)
                val R = android.graphics.Color.red(pix)
                val G = android.graphics.Color.green(pix)
                val B = android.graphics.Color.blue(pix)

                // Near-white pixels stay transparent: (250, 245, 241) is dropped because every
                // channel is above 240, while (250, 245, 240) is kept.
                if (R > 240 && G > 240 && B > 240) {

                } else {
                    bitmap.setPixel(i, j, pix)
                }
            }
        }

        var fileOutputStream: FileOutputStream? = null
        try {
                fileOutputStream = FileOutputStream(pngPath)
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap?.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        } catch (ex: Exception) {
                // If the PNG cannot be written, the original jpg is copied to the png path
                // instead.
                FileUtil2.copyFile(jpgPath, pngPath)
                KLog.errorWithCause("InputOpenCameraHandler","jpg2Png fail",ex);
        } finally {
            fileOutputStream?.let {
                it.close()
            }
        }
    }

    /**
     * A photo taken for a video slot is made into a clip of the slot's size and record length;
     * VideoConvertCallback releases the converter and passes the component on, or reports the error.
     */
    fun convertImageToVideo(component: InputOpenCameraComponent, callback: TaskCallback,
                            cameraInfo: InputBean.CameraInfo, image: File, target: File) {
        val helper = FFmpegHelper()
        converter = helper
        helper.setMediaListener(VideoConvertCallback().also {
            it.host = this
            it.converter = callback
            it.owner = component
        })
        helper.imageToVideo(image.path, cameraInfo.output_width, cameraInfo.output_height, cameraInfo.record_duration, target.path)
    }

    fun isImageToVideo(sourceFile: File, targetFile: File): Boolean {
        // The match is by extension only, ignoring case: photo.JPEG into clip.mp4 gives true, and
        // photo.gif into clip.mp4 gives false.
        return sourceFile.extension.lowercase() in setOf("jpg", "jpeg", "png") && targetFile.extension.equals("mp4", ignoreCase = true)
    }

    /**
     * Counts down the slot of a finished asynchronous conversion, the same way the synchronous
     * branches do.
     */
    fun onImageConverted(component: CameraFragmentHost, callback: TaskCallback) {
        forward(component, callback)
    }

    companion object {
        @JvmStatic
        fun getConverter(host: MediaInputProcessor): FFmpegHelper? = host.converter

        @JvmStatic
        fun setConverter(host: MediaInputProcessor, converter: FFmpegHelper?) {
            host.converter = converter
        }

        @JvmStatic
        fun getMainHandler(host: MediaInputProcessor): Handler = host.mainHandler
    }

    /**
     * Unlike isImageToVideo, this accepts only "jpg", not "jpeg". A source without an extension
     * yields null and returns false.
     */
    fun isJpgToPngConversion(sourceFile: File, targetFile: File): Boolean {
        val ext1 = getFileExtension(sourceFile.absolutePath)
        if (ext1.equals("jpg", ignoreCase = true)) {
            val ext2 = getFileExtension(targetFile.absolutePath)
            if (ext2.equals("png", ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    fun getFileExtension(fileName: String): String? {
        // Returns everything after the last dot, e.g. "a.jpg" gives "jpg". Returns null when
        // there is no dot or only a leading one.
        val dotIndex = fileName.lastIndexOf(".")
        return if (dotIndex > 0) {
            fileName.substring(dotIndex + 1)
        } else {
            null
        }
    }
}
