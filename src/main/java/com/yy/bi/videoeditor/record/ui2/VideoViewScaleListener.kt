/*
 * Turns pinch gestures into a zoom level stored in the view's scaleFactorScope. The level is kept
 * between 0 and 1, and every change is reported to the view's listener.
 */
package com.yy.bi.videoeditor.record.ui2

import android.view.ScaleGestureDetector

import log.util.KLog
import com.yy.bi.videoeditor.record.ui.ScaleVideoSurfaceView

/**
 * 视频编辑空间 - 缩放监听
 */
class VideoViewScaleListener(private val view: ScaleVideoSurfaceView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    /**
     * Returning true lets the detector keep delivering onScale calls for this gesture.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {

        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {

        KLog.info("ScaleVideoSurfaceView", "focusX = ${detector.focusX}")
        KLog.info("ScaleVideoSurfaceView", "focusY = ${detector.focusY}")
        KLog.info("ScaleVideoSurfaceView", "scale = ${detector.scaleFactor}")

        // Half of each step's relative change is added. A scaleFactor of 1.2 raises the level by
        // 0.1, and 0.8 lowers it by 0.1.
        view.scaleFactorScope += 0.5F*(detector.scaleFactor-1F)
        // Clamp to the range 0 to 1 before notifying the listener.
        if (view.scaleFactorScope < 0F) view.scaleFactorScope = 0F
        if (view.scaleFactorScope > 1F) view.scaleFactorScope = 1F

        view.videoViewListener?.onZoom(view.scaleFactorScope)

        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {

    }
}
