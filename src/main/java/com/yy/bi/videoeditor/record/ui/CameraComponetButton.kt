package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.util.AttributeSet

/**
 * The record button as the editor's camera input shows it; its callers set it through setter calls.
 */
class CameraComponetButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EffectRecordButton(context, attrs) {

    /**
     * The record length in ms.
     */
    fun setMax(max: Int) {
        this.max = max.toFloat()
    }

    @JvmName("setPressListenerOf")
    fun setPressListener(listener: IRecordPressListener?) {
        pressListener = listener
    }

    @JvmName("setDrawInnerOf")
    fun setDrawInner(draw: Boolean) {
        drawInner = draw
    }

    /**
     * While true the button takes no touches.
     */
    @JvmName("setCameraComponentOf")
    fun setCameraComponent(component: Boolean) {
        isCameraComponent = component
    }

    @JvmName("setProgressOf")
    fun setProgress(progress: Float) {
        this.progress = progress
    }

    @JvmName("setRecordingOf")
    fun setRecording(recording: Boolean) {
        this.recording = recording
    }

    @JvmName("setRecordFinishOf")
    fun setRecordFinish(finish: Boolean) {
        recordFinish = finish
    }
}
