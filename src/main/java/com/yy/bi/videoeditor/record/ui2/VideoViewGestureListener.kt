/*
 * Passes double taps and confirmed single taps from a GestureDetector to the surface view's
 * videoViewListener, when one is set. Both events are reported as consumed.
 */
package com.yy.bi.videoeditor.record.ui2

import android.view.GestureDetector
import android.view.MotionEvent
import com.yy.bi.videoeditor.record.ui.ScaleVideoSurfaceView

/**
 * 视频编辑空间 - 手势监听
 */
class VideoViewGestureListener(private val view: ScaleVideoSurfaceView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent?): Boolean {

        view.videoViewListener?.onDoubleTap(e)
        return true
    }

    /**
     * The detector calls this only after ruling out a double tap.
     */
    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {

        view.videoViewListener?.onSingleTapConfirmed(e)
        return true
    }
}
