/*
 * Keeps the record screen in step with each record state change. It sets the button's recording
 * and finished flags and the visibility of the delete, switch-camera, back, cancel, shadow and
 * segment list views. On finish, it calls into the fragment. Lookups through view are null-safe,
 * but requireView throws once the fragment's view is gone.
 */
package countdown

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Observer
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.RecordState
import com.yy.bi.videoeditor.record.ui.EffectRecordButton

internal class RecordStateObserver(private val fragment: EffectRecordFragment) :
    Observer<RecordState> {
    override fun onChanged(state: RecordState?) {
        // In the idle state, the switch-camera button is shown only when camera info allows
        // switching. Deletion is offered only when the current index is not 0.
        if (state == RecordState.NONE) {
            if (fragment.model.cameraInfo?.switch_camera == true) {
                fragment.view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility =
                    View.VISIBLE
            }

            if (fragment.model.currentIndex != 0) {
                fragment.view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility =
                    View.VISIBLE
            } else {
                fragment.view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility =
                    View.INVISIBLE
            }
        } else {
            // Every non-idle state hides the delete button.
            fragment.view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility =
                View.INVISIBLE
        }

        // Only the RECORDING state puts the button into recording mode; NONE, FINISH, null and
        // other states clear it.
        val recording = state == RecordState.RECORDING
        fragment.requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)
            .recording = recording
        if (recording) {
            // Resets the effect position to 0 each time recording starts.
            fragment.videoRecord.setEffectPosition(0)

            fragment.requireView().findViewById<ImageView>(R.id.effect_record_shadow_img).visibility = View.INVISIBLE

            // The cancel text appears only for open_camera input that also has a duration limit.
            if (fragment.model.inputBean?.type?.equals("open_camera") == true && fragment.model.isDurationLimited()) {
                fragment.requireView().findViewById<TextView>(R.id.effect_record_cancel_text).visibility =
                    View.VISIBLE
            }

            // Duration-limited recording hides switching, the back button and the segment list, so
            // the user cannot navigate during it.
            if (fragment.model.isDurationLimited()) {
                fragment.view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility =
                    View.INVISIBLE
                fragment.view?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility =
                    View.INVISIBLE
                fragment.view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility =
                    View.INVISIBLE
                fragment.view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility =
                    View.INVISIBLE
            }
        } else {
            // Any state other than recording shows the shadow image again and hides the cancel
            // text.
            fragment.view?.findViewById<ImageView>(R.id.effect_record_shadow_img)?.visibility = View.VISIBLE
            fragment.view?.findViewById<TextView>(R.id.effect_record_cancel_text)?.visibility =
                View.INVISIBLE

            // A null input or type compares unequal here, so the back button keeps its current
            // visibility.
            if (fragment.model.inputBean?.type.equals("open_camera")) {
                fragment.view?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility =
                    View.VISIBLE
            }

            // Without multi-camera info the size defaults to 1, so the segment list is shown only
            // for two or more camera entries.
            val size = fragment.model.inputBean?.multiCameraInfo?.size ?: 1

            if (size > 1) {
                fragment.view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility =
                    View.VISIBLE
            }
        }

        // FINISH marks the button finished and runs the fragment's finish step; every other state
        // clears the finished flag.
        if (state == RecordState.FINISH) {
            fragment.view?.findViewById<EffectRecordButton>(R.id.effect_record_button)
                ?.recordFinish = true
            fragment.runRecordFinish()
        } else {
            fragment.view?.findViewById<EffectRecordButton>(R.id.effect_record_button)
                ?.recordFinish = false
        }
    }
}
