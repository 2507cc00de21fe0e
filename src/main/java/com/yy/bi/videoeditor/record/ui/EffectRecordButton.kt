/*
 * Draws a circular record button that is either idle (an orange ring with an optional filled inner
 * disc) or recording (an orange arc whose sweep follows `progress`, with a countdown in seconds in
 * the middle). The `recording` and `recordFinish` setters reset or fill `progress` and call the
 * `recordStart`/`recordFinish` hooks that subclasses override. Every visible state change ends in
 * `invalidate()`, and `onDraw` reads that state together with the size cached in `onSizeChanged`.
 * Touches are dropped entirely while `isCameraComponent` is set.
 */
package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.util.DisplayUtils
import com.yy.bi.videoeditor.record.ui2.EffectRecordClickListener
import java.util.Locale

open class EffectRecordButton : View {
    protected val outerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Acts only on a real change, in either direction, so the arc restarts from zero and
     * `recordStart()` runs when turning on and also when turning off.
     */
    var recording = false
        set(value) {
            if (field != value) {
                field = value
                progress = 0f
                recordStart()
                invalidate()
            }
        }

    /**
     * When set to true, the `recording` setter resets `progress` to 0 first. `onPause()` then runs
     * after it, so the button ends with progress 1, a full arc.
     */
    var recordFinish = false
        set(value) {
            field = value
            if (value) {
                recording = false
                onPause()
                recordFinish()
            }
            invalidate()
        }

    var isCameraComponent = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Fraction in 0..1 of the full circle; 0.25 draws a 90° arc.
     */
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Total length that `onDraw` divides by 1000 to show seconds; 10000 at progress 0.5 shows
     * "5.0".
     */
    var max = 1000f

    var drawInner: Boolean = true
        set(value) {
            field = value
            invalidate()
        }


    open fun recordStart() {

    }

    open fun recordFinish() {

    }

    fun onPause() {
        progress = 1f
    }

    protected val drawRect: RectF = RectF()

    protected val outerWidth = DisplayUtils.dpToPx(4f).toFloat()

    protected val radius = DisplayUtils.dpToPx(11f).toFloat()
    protected val textBounds: Rect = Rect()

    /**
     * Interface definition for a callback to be invoked when a click event is
     * performed on this view.
     */
    interface IRecordPressListener {
        /**
         * Called when a view has been clicked.
         */
        fun onClick()
        fun onRecordEnd()
    }

    var pressListener: IRecordPressListener? = null

    init {
        outerCirclePaint.color = Color.parseColor("#ffFF6C1D")
        outerCirclePaint.style = Paint.Style.STROKE
        outerCirclePaint.strokeWidth = outerWidth
        innerCirclePaint.color = Color.parseColor("#ffFF6C1D")
        innerCirclePaint.style = Paint.Style.FILL
        textPaint.color = Color.WHITE
        textPaint.textSize = DisplayUtils.dpToPx(24f).toFloat()

        setOnClickListener(EffectRecordClickListener(this))
    }

    /**
     * Fills the arc but leaves `recording` as it is. The listener's `onRecordEnd()` is skipped
     * once `recordFinish` is already set.
     */
    fun forceStopRecord() {
        if (recording) {
            onPause()
            if (!recordFinish) {
                pressListener?.onRecordEnd()
            }
        }
    }

    /**
     * Returning false stops every touch, clicks included, from reaching this view.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (isCameraComponent) {
            return false
        }
        return super.dispatchTouchEvent(event)
    }

    var takeVideo = true

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        if (recording) {
            // Insets the arc by the stroke width so the thick ring is not clipped at the view
            // edges.
            drawRect.set(0f + outerWidth, 0f + outerWidth, width - outerWidth, height - outerWidth)

            val sweepAngle = progress * 360
            // -90° starts the sweep at twelve o'clock.
            canvas?.drawArc(drawRect, -90f, sweepAngle, false, outerCirclePaint)

            if (takeVideo) {
                // Remaining time in seconds
                var text = String.format(Locale.US, "%.1f", (1f - progress) * max / 1000f)
                // The countdown never shows zero while still recording.
                if (text == "0.0") {
                    text = "0.1"
                }

                textPaint.getTextBounds(text, 0, text.length, textBounds)
                val fontMetricsInt = textPaint.fontMetricsInt
                // Centres the text vertically: `top` is negative, so this puts the middle of the
                // font's full height at the middle of the view.
                val start = (height - fontMetricsInt.bottom + fontMetricsInt.top) / 2f - fontMetricsInt.top

                canvas?.drawText(text,
                        width / 2f - textBounds.width() / 2,
                        start,
                        textPaint)
            }
        } else {
            // Both discs take their size from `width` alone, so they fit a square view.
            canvas?.drawCircle(width / 2f, height / 2f, width * 1f / 2f - outerWidth, outerCirclePaint)
            if (drawInner) {
                canvas?.drawCircle(width / 2f, height / 2f, width * 1f / 2f - radius, innerCirclePaint)
            }
        }

        canvas?.restore()
    }

    /**
     * Back to idle: not recording, not finished, no progress.
     */
    fun reset() {
        // Turning `recordFinish` off fires no hook, so only the `recording` setter can call
        // `recordStart()` here.
        recording = false
        recordFinish = false
        progress = 0f
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
    }


    /**
     * These hide View's own size with floats. They stay 0 until `onSizeChanged` runs, so nothing
     * is visible before the first layout.
     */
    protected var height = 0f
    protected var width = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w.toFloat()
        height = h.toFloat()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }
}
