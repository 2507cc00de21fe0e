/*
 * Turns recorded-time updates into button progress by dividing the list's first value by the
 * camera's record_duration. When no duration is known, 1000 is used instead. For example, 500 over
 * 2000 gives 0.25, and an empty or null list gives 0.
 */
package app.videoedit.input

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

class RecordProgressObserver<T>(val activity: FragmentActivity,
                                val presenter: InputCameraComponent,
                                val fragment: Fragment) : Observer<ArrayList<Float>> {
    override fun onChanged(t: ArrayList<Float>?) {
        val recordTime =
            presenter.model?.cameraInfo?.record_duration ?: 1000
        presenter.recordButton?.setProgress(((t?.getOrNull(0) ?: 0F) / recordTime))
    }
}
