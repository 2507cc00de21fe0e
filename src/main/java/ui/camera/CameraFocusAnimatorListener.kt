/*
 * Shows a camera focus view while its animation runs, and hides it with GONE once the animation
 * ends or is cancelled.
 */
package ui.camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.bi.baseui.animatorview.CameraFocusAnimatorView

/**
 * 聚焦动画的监听器
 */
class CameraFocusAnimatorListener(private val view: CameraFocusAnimatorView) : AnimatorListenerAdapter() {


    override fun onAnimationStart(animation: Animator) {
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
    }
    /**
     * Animator also calls this after onAnimationCancel, so a cancel runs both hide paths; the
     * visibility check makes the second one a no-op.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        }

    }

    override fun onAnimationCancel(animation: Animator) {
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        }
    }
}
