/*
 * Animator listener that copies each animated Float value into the camera button's progress and
 * then redraws the button.
 */
package com.yy.bi.videoeditor.record.ui2

import android.animation.ValueAnimator
import com.yy.bi.videoeditor.record.ui.CameraComponetButton

class CameraButtonAnimUpdater(val mButton: CameraComponetButton) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {

        // A null animation or a non-Float animated value makes this cast throw.
        with(animation?.animatedValue as Float) {
            mButton.progress = this
            mButton.invalidate()
        }
    }
}
