/*
 * Handles the moment-detail response for VideoPreviewViewModel. On success it publishes the moment
 * wrap. On failure it publishes null and a failure status that carries the server message or a
 * fallback text.
 */
package app.ui.dialog

import android.text.TextUtils
import com.ai.fly.R
import com.ai.fly.base.wup.VF.MomentDetailRsp
import app.live.TaskResult as LoadStatus
import e.o.a.viewmodel.CallResultCallback
import e.o.a.viewmodel.CallResult
import app.log.Logger

class MomentDetailCallback(private val viewModel: VideoPreviewViewModel) :
    CallResultCallback<MomentDetailRsp?> {
    override fun onResult(result: CallResult<MomentDetailRsp?>) {
        // Cleared first so the next getMomentDetail call can enqueue a new request, whatever the
        // outcome.
        viewModel.isMomentLoading = false

        if (result.value?.tMomWrap != null) {
            viewModel.momentWrapLiveData.postValue(result.value!!.tMomWrap)
        } else {
            viewModel.momentWrapLiveData.postValue(null)
            // A null or empty sMsg falls back to the generic load-failed string.
            val failureResult = if (!TextUtils.isEmpty(result.value?.sMsg)) {
                result.value?.sMsg
            } else {
                viewModel.context.getString(R.string.app_load_failed)
            }
            Logger.tag("VideoPreviewViewModel")
                .error(result.error, "getMomentDetail $failureResult")
            viewModel.loadStatus.postValue(LoadStatus.ofText(failureResult))
        }
    }
}
