/*
 * Progress listener for the shooting button. On each animation frame it writes the animator's
 * Float value into the button's progress and invalidates the button.
 */
package com.yy.bi.videoeditor.record.ui2

import android.animation.ValueAnimator
import com.yy.bi.videoeditor.record.ui.CameraComponetButton

/**
 * 拍摄按钮动画监听 - 处理进度
 */
class CameraButtonProgressUpdater(val mButton: CameraComponetButton) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator?) {

        // The animator must produce Float values. Otherwise this cast throws.
        with(animation?.animatedValue as Float) {
            mButton.progress = this
            mButton.invalidate()
        }
    }
}
