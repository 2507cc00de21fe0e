/*
 * Links record button events to the fragment: ending stops recording, and a click checks
 * permission to record unless a stop is pending.
 */
package countdown

import com.yy.bi.videoeditor.record.ui.EffectRecordButton

/**
 * 录制按钮的点击与录制结束回调
 */
class RecordButtonListener(private val fragment: EffectRecordFragment) :
    EffectRecordButton.IRecordPressListener {
    override fun onRecordEnd() {
        fragment.model.stopRecording()
    }

    override fun onClick() {
        if (!fragment.waitForStop.get()) {
            fragment.runCheckPermissionRecord()
        }
    }
}
