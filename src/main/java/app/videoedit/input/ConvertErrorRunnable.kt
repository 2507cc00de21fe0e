/*
 * Handles a failed image-to-video conversion on the main thread. It reports the error, hands a
 * VideoEditException to the converter callback, and then releases and clears the processor's
 * converter.
 */
package app.videoedit.input

import com.bi.baseapi.media.VideoEditException
import com.bi.utils.HiicatReporter

class ConvertErrorRunnable(
        private val owner: VideoConvertCallback,
        private val errorMessage: String,
        private val errorCode: Int
) : Runnable {
    override fun run() {
        HiicatReporter.reportError(HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR, errorMessage, "", "", "")
        // The converter's last command is read here, before the converter is released and cleared
        // below.
        owner.converter.onError(owner.owner, VideoEditException("视频转gif失败($errorCode),$errorMessage",
                "failed to convert image to video:${MediaInputProcessor.getConverter(owner.host)?.getLastCommand()}"))
        MediaInputProcessor.getConverter(owner.host)?.release()
        MediaInputProcessor.setConverter(owner.host, null)
    }
}
