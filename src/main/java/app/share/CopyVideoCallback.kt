/*
 * Publishes the outcome of an asynchronous save to copyLinkStatus: the returned path on success,
 * or null with an error log on failure.
 */
package app.share

import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallResultCallback
import app.log.Logger

class CopyVideoCallback(private val viewModel: VideoShareBottomViewModel) : CallResultCallback<String> {
    override fun onResult(result: CallResult<String>) {
        if (result.error != null) {
            viewModel.copyLinkStatus.setValue(null)
            Logger.e(result.error)
        } else {
            viewModel.copyLinkStatus.setValue(result.data)
            Logger.i("Copy VideoFile Success! ${result.data}")
        }
    }
}
