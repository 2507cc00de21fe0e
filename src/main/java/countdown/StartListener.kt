/*
 * Preview-start handler that clears pending message 0, hides the loading dialog and marks loading
 * done. It then replays one pending record button tap on the main thread.
 */
package countdown

import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.zalsaza.api.videorecord.NewVideoRecord

internal class StartListener(val fragment: EffectRecordFragment) :
    NewVideoRecord.OnPreviewStartListener {
    override fun onStart() {
        fragment.mainHandler.removeMessages(0)
        fragment.recordLoadingDialog.hide()
        fragment.loadingFinish = true
        if (fragment.needPerformClcik) {
            // The request flag is cleared before posting, so a later preview start does not tap
            // again.
            fragment.needPerformClcik = false
            YYTaskExecutor.postToMainThread(RecordButtonClickTask(this))
        }
    }
}
