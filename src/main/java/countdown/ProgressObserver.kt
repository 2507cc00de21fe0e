/*
 * Sets the record button's progress fraction from the progress list entry of the current segment.
 */
package countdown

import androidx.lifecycle.Observer
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.ui.EffectRecordButton
import log.util.KLog

internal class ProgressObserver(private val fragment: EffectRecordFragment) :
    Observer<ArrayList<Float>> {
    override fun onChanged(record: ArrayList<Float>?) {
        // A null list or an index past its end counts as 0.
        val progress = record?.let { it.getOrNull(fragment.model.currentIndex) } ?: 0f
        KLog.warn("EffectRecordFragment", "progress = $progress")
        // Duration-limited records divide by the record duration, or by 1000 when it is unset;
        // others always divide by 1000. For example, 2500 over a 5000 duration gives 0.5.
        if (fragment.model.isDurationLimited()) {
            fragment.view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.progress = (
                progress / (fragment.model.cameraInfo?.record_duration
                    ?: 1000).toFloat()
            )
        } else {
            fragment.view
                ?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.progress = (progress / 1000f)
        }
    }
}
