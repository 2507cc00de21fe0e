/*
 * Mirrors the recording state onto the record button, the effect strip and its scrolling. NONE
 * clears the button's recording and finished flags, clears hideOther and re-enables scrolling.
 * RECORDING marks the button as recording, sets hideOther and locks scrolling, so the centred
 * effect cannot change mid-record. FINISH marks the button finished and keeps scrolling locked.
 * Null and any other state change nothing.
 */
package app.videoedit.input

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.yy.bi.videoeditor.component.camera.CenterLayoutManager
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.record.RecordState

class RecordStateObserver(val recyclerView: FastFlingRecyclerView,
                          val activity: FragmentActivity,
                          val presenter: InputCameraComponent,
                          val fragment: Fragment) : Observer<RecordState> {
    override fun onChanged(t: RecordState?) {
        t?.run {
            when (t) {
                RecordState.NONE -> {
                    presenter.recordButton?.setRecording(false)
                    presenter.recordButton?.setRecordFinish(false)
                    presenter.effectAdapter?.hideOther = false
                    presenter.effectAdapter?.run {
                        // Rebinds every item with payload 2, so the adapter's partial bind sees
                        // the changed hideOther flag without a full data reset.
                        notifyItemRangeChanged(0, itemCount, 2)
                    }
                    // If the layout manager is not a CenterLayoutManager, the as? cast yields null
                    // and scrolling is left as it is.
                    var centerLayoutManager =
                        recyclerView.layoutManager as? CenterLayoutManager
                    centerLayoutManager?.setScrollEnabled(true)
                }
                RecordState.RECORDING -> {
                    presenter.recordButton?.setRecording(true)
                    presenter.effectAdapter?.hideOther = true
                    presenter.effectAdapter?.run {
                        notifyItemRangeChanged(0, itemCount, 2)
                    }
                    (recyclerView.layoutManager as? CenterLayoutManager)?.setScrollEnabled(false)
                }
                // FINISH leaves hideOther untouched, so the value set during RECORDING stays until
                // the state returns to NONE.
                RecordState.FINISH -> {
                    presenter.recordButton?.setRecordFinish(true)
                    presenter.effectAdapter?.run {
                        notifyItemRangeChanged(0, itemCount, 2)
                    }
                    (recyclerView.layoutManager as? CenterLayoutManager)?.setScrollEnabled(false)
                }
                else -> {}
            }
        }
    }
}
