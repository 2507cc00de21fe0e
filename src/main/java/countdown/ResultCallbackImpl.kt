/*
 * Fragment result handler that hides the loading dialog and runs the finish event on both error
 * and success, ignoring the error details.
 */
package countdown

internal class ResultCallbackImpl(private val fragment: EffectRecordFragment) : ResultCallback {
    override fun onError(code: Int, message: String) {
        fragment.recordLoadingDialog.hide()
        fragment.runHandlerFinishEvent()
    }

    override fun onSuccess() {
        fragment.recordLoadingDialog.hide()
        fragment.runHandlerFinishEvent()
    }
}
