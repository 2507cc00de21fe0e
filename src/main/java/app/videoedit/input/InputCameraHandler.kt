package app.videoedit.input

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.util.FileUtils
import com.bi.baseapi.media.VideoEditException
import com.bi.basesdk.pojo.InputBean
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.bean.VideoEditOptions
import app.media2.FileUtil2
import app.media2.FFmpegHelper as VeFFMpegHelper
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class InputCameraHandler(val context: Context, private val inputResourcePath: String) :
    BaseInputHandler<InputCameraComponent>() {
    internal var ffMpegHelper: VeFFMpegHelper? = null
    internal val handler = Handler(Looper.getMainLooper())

    /** Camera entries whose copy or conversion is not yet done; the last one passes the component on. */
    private var pendingOutputs = 0

    override fun forward(component: InputCameraComponent, callback: TaskCallback) {
        if (--pendingOutputs <= 0) super.forward(component, callback)
    }

    /**
     * With a null videoPath nothing is copied and the component is passed straight on. If
     * multiCameraInfo is empty, the component is likewise passed straight on.
     */
    override fun handleBySelf(inputComponent: InputCameraComponent, listener: OnHandleListener) {
        val bean = inputComponent.bean
        val videoPath = inputComponent.videoPath
        pendingOutputs = 0
        if (videoPath == null || bean.multiCameraInfo.isEmpty()) {
            forward(inputComponent, listener)
            return
        } else {
            pendingOutputs = bean.multiCameraInfo.size
            for (cameraInfo in bean.multiCameraInfo) {
                val targetFile =
                    File(VideoEditOptions.getResAbsolutePath(inputResourcePath, cameraInfo.output_path));
                Log.d(TAG, "target: " + targetFile.getAbsolutePath() + " | videoPath: " + videoPath);
                // Clears whatever is at the target first, file or directory, so the copy never
                // lands on leftover content.
                FileUtils.deleteRecursively(targetFile);
                // Each entry's copy ends in forward or onError; the component is passed on after
                // the last one.
                if (targetFile.extension.equals("gif", ignoreCase = true)) handleGifType(inputComponent, listener, videoPath, targetFile)
                else handleNormalType(inputComponent, listener, bean, videoPath, targetFile);
            }
        }
    }

    private fun handleNormalType(inputComponent: InputCameraComponent, listener: OnHandleListener, bean: InputBean, videoPath: String, targetFile: File) {
        try {
            FileUtil2.copyFile(File(videoPath), targetFile);
            forward(inputComponent, listener)
        } catch (e: FileNotFoundException) {
            listener.onError(inputComponent, VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (e: IOException) {
            listener.onError(inputComponent, VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (e: Exception) {
            listener.onError(inputComponent, VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    /**
     * A GIF slot gets the recorded clip as a GIF; ConvertCallback releases the helper and passes
     * the component on, or reports the error.
     */
    private fun handleGifType(inputComponent: InputCameraComponent, listener: OnHandleListener, videoPath: String, targetFile: File) {
        val helper = VeFFMpegHelper()
        ffMpegHelper = helper
        helper.setMediaListener(ConvertCallback().also {
            it.inputHandler = this
            it.callback = listener
            it.inputComponent = inputComponent
        })
        helper.videoToGif(videoPath, targetFile.path)
    }

    companion object {
        private const val TAG = "InputCameraHandler"
    }
}
