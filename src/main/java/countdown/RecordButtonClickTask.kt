/*
 * Taps the record button of the start listener's fragment in code; requireView throws if the view
 * is gone.
 */
package countdown

import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.ui.EffectRecordButton

internal class RecordButtonClickTask(private val listener: StartListener) :
    Runnable {
    override fun run() {
        listener.fragment.requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)
            .performClick()
    }
}
