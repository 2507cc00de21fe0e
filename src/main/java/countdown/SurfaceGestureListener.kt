/*
 * Maps gestures on the preview surface to camera actions: a pinch sets zoom, a double tap switches
 * camera, and a single tap focuses there and moves the focus animation to the touch point.
 */
package countdown

import android.view.MotionEvent
import android.view.ViewGroup
import com.bi.baseui.animatorview.CameraFocusAnimatorView
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.ui.ScaleVideoSurfaceView

class SurfaceGestureListener(private val fragment: EffectRecordFragment) :
    ScaleVideoSurfaceView.GestureListener {
    override fun onZoom(ratio: Float) {
        fragment.videoRecord.cameraParameters?.run {
            // Ratio scales maxZoom and is truncated, e.g. maxZoom 30 with ratio 0.5 gives 15; the
            // parameters are then written back through the setter.
            zoom = (fragment.videoRecord.maxZoom * ratio).toInt()
            fragment.videoRecord.cameraParameters = this
        }
    }

    override fun onDoubleTap(e: MotionEvent?) {
        // Switching needs both switch_camera true and input type open_camera.
        if (fragment.model.cameraInfo?.switch_camera == true) {
            if (fragment.model.inputBean?.type.equals("open_camera")) {
                fragment.videoRecord.switchCamera()
            }
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent?) {
        if (e != null) {
            fragment.videoRecord.focusAt(e.x, e.y, false)
            (fragment.findCachedViewById(R.id.effect_record_focus_view) as CameraFocusAnimatorView?)?.run focus@{
                (layoutParams as ViewGroup.MarginLayoutParams?)?.run {
                    // The margins center the view on the touch point, e.g. a 100px-wide view at x
                    // 300 gets a left margin of 250.
                    setMargins(e.x.toInt() - this@focus.width / 2, e.y.toInt() - this@focus.height / 2, 0, 0)
                    this@focus.layoutParams = this
                    playAnimation()
                }
            }
        }
    }

}
