/*
 * Receives media conversion results and posts them to the handler owned by InputCameraHandler.
 * Success posts ConvertDoneRunnable and an error posts GifConvertErrorRunnable. All three lateinit
 * fields must be set before any callback fires.
 */
package app.videoedit.input

import media.process.MediaListener
import com.bi.utils.HiicatReporter

class ConvertCallback : MediaListener {
    lateinit var inputHandler: InputCameraHandler

    lateinit var callback: OnHandleListener

    lateinit var inputComponent: InputCameraComponent

    override fun onProgress(progress: Float) {
    }

    override fun onConvertSuccess() {
        inputHandler.handler.post(ConvertDoneRunnable(this))
    }

    override fun onConvertError(errorCode: Int, errorMessage: String) {
        inputHandler.handler.post(GifConvertErrorRunnable(this, errorMessage, errorCode))
    }

    override fun onReportError(code: Int, errMsg: String) {
        HiicatReporter.reportHardTranscodeFail(code, errMsg)
    }
}
