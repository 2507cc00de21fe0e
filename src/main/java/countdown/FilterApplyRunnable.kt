/*
 * Applies the filter at path right away, or queues it instead while recording is in progress.
 */
package countdown

import com.yy.bi.videoeditor.record.RecordState

class FilterApplyRunnable(private val fragment: EffectRecordFragment, private val path: String) :
    Runnable {
    override fun run() {
        if (fragment.model.recordState.value == RecordState.RECORDING) {
            fragment.model.queueFilter(path)
        } else {
            fragment.model.applyFilter(path)
        }
    }

}
