/*
 * Runs on the main thread after an encode error. It reports the error, releases the encoder
 * helper, then passes the code and message to the optional callback.
 */
package countdown

import com.bi.utils.HiicatReporter

internal class ErrorDispatchTask(private val owner: EncodeListener, private val message: String, private val code: Int) :
    Runnable {
    override fun run() {
        HiicatReporter.reportError(
            HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR,
            message, "", "", ""
        )
        owner.recorder.release()
        owner.callback?.onError(code, message)
    }
}
