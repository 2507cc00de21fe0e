/*
 * Draws a white speech-bubble tip that holds one line of text. It is a pill-shaped bar `2 *
 * radius` tall with half-circle ends and a downward pointer to the bottom centre. Setting `text`
 * triggers both re-layout and redraw, because `onMeasure` sizes the width to fit the text when the
 * parent allows it.
 */
package com.yy.bi.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.util.DisplayUtils
import com.yy.bi.videoeditor.R

class RecordTips : View {
    var text: String? = null
        set(value) {
            field = value
            // The measured width depends on the text, so a redraw alone would keep the old width.
            requestLayout()
            invalidate()
        }

    private val radius = DisplayUtils.dpToPx(17f).toFloat()
    private val shadePaint = Paint()
    private val textPaint: Paint
    private val textRect: Rect
    private val arcRect: RectF
    private val path: Path

    init {
        shadePaint.isAntiAlias = true
        shadePaint.color = Color.WHITE

        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#1C1C1C")
        textPaint.textSize = DisplayUtils.dpToPx(13f).toFloat()

        textRect = Rect()

        arcRect = RectF()
        path = Path()

        text = context.getString(R.string.shoot_tips)
    }

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        arcRect.set(0f, 0f, radius * 2, radius * 2)
        // A sweep of 180° from 90° fills the left half-circle cap. The next arc, from -90°, fills
        // the right cap.
        canvas?.drawArc(arcRect, 90f, 180f, true, shadePaint)

        arcRect.set(width - radius * 2, 0f, width.toFloat(), radius * 2)
        canvas?.drawArc(arcRect, -90f, 180f, true, shadePaint)

        path.reset()
        path.moveTo(radius, 0f)
        path.lineTo(width - radius, 0f)
        path.lineTo(width.toFloat() - radius, radius * 2)
        // The pointer's half-width equals its height, `height - 2 * radius`, so its sides run at
        // 45°. For example, a height of 40 with a radius of 17 gives a pointer 6 tall and 12 wide.
        path.lineTo(width / 2 + (height.toFloat() - 2 * radius), radius * 2)
        path.lineTo(width / 2f, height.toFloat())
        path.lineTo(width / 2 - (height.toFloat() - 2 * radius), radius * 2)
        path.lineTo(radius, radius * 2)
        canvas?.drawPath(path, shadePaint)

        textRect.set(0, width, 0, radius.toInt() * 2)
        textPaint.getTextBounds(text, 0, text?.length ?: 0, textRect)
        val fontMetricsInt = textPaint.fontMetricsInt

        // Centres the baseline inside the bar, not the whole view, so the pointer area is left
        // empty.
        val start = (radius.toInt() * 2 - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top
        canvas?.drawText(text, width / 2f - textRect.width() / 2f, start / 1f, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)


        // Only this case is resized: text width plus one radius per cap, e.g. 100 + 34 = 134 px.
        // All other spec combinations keep what `super.onMeasure` chose.
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.EXACTLY) {
            textPaint.getTextBounds(text, 0, text?.length ?: 0, textRect)
            setMeasuredDimension((textRect.right - textRect.left + 2 * radius).toInt(), heightSpecSize)
        }
    }
}
