/*
 * Connects the record button to the presenter: a click forces a recording start with no state
 * check, and the end-of-record event does nothing.
 */
package app.videoedit.input

import androidx.fragment.app.Fragment
import com.yy.bi.videoeditor.record.ui.EffectRecordButton

class RecordButtonClickListener(val presenter: InputCameraComponent,
                                val hostFragment: Fragment) : EffectRecordButton.IRecordPressListener {
    override fun onClick() {
        presenter.startRecordOf(force = true)
    }

    override fun onRecordEnd() {

    }
}
