package com.yy.bi.videoeditor.component.camera

import android.animation.ValueAnimator

/**
 * Turns the download indicator to the animator's angle on each frame.
 */
class MaterialProgressUpdateListener(private val view: MaterialDownloadView) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.rotation = animation.animatedValue as Float
    }
}
