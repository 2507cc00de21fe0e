/*
 * Turns the removal response into removeStatus: a nonzero or missing return code becomes a text
 * failure, and return code 0 sets IDLE.
 */
package app.ui.dialog

import com.ai.fly.R
import com.ai.fly.base.wup.VF.RemoveMomentRsp
import app.live.TaskResult as LoadStatus
import e.o.a.viewmodel.CallResultCallback
import e.o.a.viewmodel.CallResult
import app.log.Logger
import net.branoto.rpc.WupResponse

class RemoveMomentCallback(private val viewModel: VideoPreviewViewModel) :
    CallResultCallback<WupResponse<RemoveMomentRsp?>?> {
    override fun onResult(result: CallResult<WupResponse<RemoveMomentRsp?>?>) {
        // A null response also counts as a failure, since null != 0.
        if (result.value?.returnCode != 0) {
            // Only a null sMsg falls back to the default text; an empty message is passed through
            // as is.
            val failureResult = if (result.value?.body?.sMsg != null) {
                result.value?.body?.sMsg
            } else {
                viewModel.context.getString(R.string.delete_failure)
            }
            Logger.tag("VideoPreviewViewModel")
                .error(result.error, "removeMoment$failureResult")
            viewModel.removeStatus.setValue(LoadStatus.ofText(failureResult))
        } else {
            viewModel.removeStatus.setValue(LoadStatus.IDLE)
        }
    }
}
