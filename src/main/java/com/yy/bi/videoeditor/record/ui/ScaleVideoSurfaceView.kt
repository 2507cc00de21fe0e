/*
 * Forwards each touch event first to a scale detector and then to a gesture detector, and always
 * reports the event as consumed. Both detectors get listener objects built with this view, which
 * is how they reach the shared zoom field; resetZoom sets that field back to zero.
 */
package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.zalsaza.api.videorecord.VideoSurfaceView
import com.yy.bi.videoeditor.record.ui2.VideoViewGestureListener
import com.yy.bi.videoeditor.record.ui2.VideoViewScaleListener

class ScaleVideoSurfaceView(context: Context?, attrs: AttributeSet?) :
    VideoSurfaceView(context, attrs) {

    var videoViewListener: GestureListener? = null

    // Current zoom factor, read and written by the gesture listeners
    internal var scaleFactorScope: Float = 0.0f

    companion object

    private val gestureDetector = GestureDetector(this.context, VideoViewGestureListener(this))
    private val scaleGestureDetector = ScaleGestureDetector(this.context, VideoViewScaleListener(this))

    /**
     * Returning true even when neither detector acts keeps Android sending the later MOVE and UP
     * events of a gesture to this view, which the detectors need to see whole pinches and taps.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    fun resetZoom() {
        scaleFactorScope = 0.0f
    }

    interface GestureListener {

        fun onDoubleTap(event: MotionEvent?)

        fun onZoom(ratio: Float)

        fun onSingleTapConfirmed(event: MotionEvent?)
    }

}
