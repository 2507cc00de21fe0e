/*
 * Runs when a conversion fails. It reports the error, passes a VideoEditException to the listener,
 * and then releases and clears the helper.
 */
package app.videoedit.input

import com.bi.baseapi.media.VideoEditException
import com.bi.utils.HiicatReporter

class GifConvertErrorRunnable(private val owner: ConvertCallback,private val errorMessage: String, private val errorCode: Int) :
    Runnable {
    override fun run() {
        HiicatReporter.reportError(HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR, errorMessage, "", "", "");
        // The helper is still set at this point, so its last command can go into the exception.
        owner.callback.onError(
            owner.inputComponent,
            VideoEditException("视频转gif失败($errorCode)," + errorMessage, "failed to convert video to gif:" + owner.inputHandler.ffMpegHelper?.lastCommand)
        );
        owner.inputHandler.ffMpegHelper?.release();
        owner.inputHandler.ffMpegHelper  = null;
    }
}
