/*
 * ImageView that shows the material_download_progress drawable, driven by an endlessly repeating
 * linear animator that runs from 0 to 359.90 over 1500 ms and feeds a
 * MaterialProgressUpdateListener. startAnim shows the view and starts the animator, and stopAnim
 * cancels it and hides the view.
 */
package com.yy.bi.videoeditor.component.camera

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.yy.bi.videoeditor.R

class MaterialDownloadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    private val anim: ValueAnimator
    private var start: Boolean = false

    init {
        setImageResource(R.drawable.material_download_progress)
        anim = ObjectAnimator.ofFloat(0f, 359.90f)
        anim.interpolator = LinearInterpolator()
        anim.duration = 1500
        anim.repeatCount = ValueAnimator.INFINITE
        anim.addUpdateListener(MaterialProgressUpdateListener(this))
    }

    fun startAnim() {
        visibility = View.VISIBLE
        if (!start) {
            start = true
            anim.setTarget(this)
            // Clearing the listeners first leaves exactly one, even on the first start when the
            // listener added in init is still attached.
            anim.removeAllUpdateListeners()
            anim.addUpdateListener(MaterialProgressUpdateListener(this))
            anim.start()

        }
    }

    fun stopAnim() {
        if (start) {
            start = false
            anim.cancel()
            anim.removeAllUpdateListeners()
        }
        // INVISIBLE keeps the view's layout space, unlike GONE.
        visibility = View.INVISIBLE
    }
}
