package countdown

import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import videosdk.api.camera.OnStartCallback

internal class StartListener(val fragment: EffectRecordFragment) :
    OnStartCallback {
    override fun onStart() {
        // Pending message 0 is dropped once the camera has started.
        fragment.mainHandler.removeMessages(0)
        fragment.loadingDialog.dismissLoadingDialog()
        fragment.loadingFinish = true
        // A click requested during loading is replayed once, posted to the main thread.
        if (fragment.needPerformClick) {
            fragment.needPerformClick = false
            YYTaskExecutor.postToMainThread(RecordButtonClickTask(this))
        }
    }
}
