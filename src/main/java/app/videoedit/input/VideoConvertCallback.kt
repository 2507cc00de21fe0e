/*
 * Receives MediaListener conversion events and moves error and success handling onto the host's
 * main handler through runnables. host, converter and owner must be set before any event arrives,
 * or reading them throws.
 */
package app.videoedit.input

import com.bi.utils.HiicatReporter
import media.process.MediaListener

class VideoConvertCallback : MediaListener {
    lateinit var host: MediaInputProcessor
    lateinit var converter: TaskCallback
    lateinit var owner: CameraFragmentHost

    override fun onConvertError(errorCode: Int, errorMessage: String) {
        MediaInputProcessor.getMainHandler(host).post(ConvertErrorRunnable(this, errorMessage, errorCode))
    }

    override fun onReportError(errorCode: Int, errorMessage: String) {
        // Only reports, leaving the converter in place, unlike onConvertError.
        HiicatReporter.reportHardTranscodeFail(errorCode, errorMessage)
    }

    override fun onConvertSuccess() {
        MediaInputProcessor.getMainHandler(host).post(ReleaseEncoderRunnable(this))
    }

    override fun onProgress(progress: Float) {

    }

}
