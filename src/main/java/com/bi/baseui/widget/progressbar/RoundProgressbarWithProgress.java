/*
 * A circular variant that reuses the parent's colours, heights and text size: a full ring in the
 * unreached colour, a clockwise arc from twelve o'clock for progress, and the label centred
 * inside. onMeasure forces a square view and recomputes radius from it, and onDraw rebuilds
 * arcRect from that radius.
 */
package com.bi.baseui.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {
    /**
     * 半径
     */
    public int radius = dpToPx(9);

    /**
     * 描边预留
     */
    public int strokeWidth;

    /**
     * 圆弧的区域
     */
    public RectF arcRect;


    public RoundProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public RoundProgressbarWithProgress(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stroke mode with round caps gives the arc rounded ends; onDraw switches to FILL for the
        // text and back to STROKE on the next draw.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF(0, 0, radius * 2, radius * 2);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeWidth = Math.max(reachHeight, unreachHeight);
        // The preferred side holds the diameter, the stroke and the horizontal padding: radius
        // 27px, stroke 6 and no padding give 60.
        int expect = radius * 2 + strokeWidth + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        // The side is the smaller resolved dimension, and both measured dimensions use it.
        int realWidth = Math.min(width, height);
        // The radius is rebuilt from the square side so the stroke fits: side 60, no padding and
        // stroke 6 give 27.
        radius = (realWidth - getPaddingLeft() - getPaddingRight() - strokeWidth) / 2;
        setMeasuredDimension(realWidth, realWidth);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        //进度文字
        String text = getProgress() + "%";
        paint.measureText(text);
        paint.descent();
        paint.ascent();

        canvas.save();
        // Shifting by half the stroke keeps the outer half of the ring's stroke inside the view.
        canvas.translate(getPaddingLeft() + strokeWidth / 2, getPaddingTop() + strokeWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachColor);
        paint.setStrokeWidth(unreachHeight);
        // The ring is stroked with unreachHeight in the unreached colour.
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(reachColor);
        paint.setStrokeWidth(reachHeight);
        //当前圆弧的弧度
        float sweep = getProgress() * 1.0f / getMax() * 360;
        arcRect.set(0, 0, radius * 2, radius * 2);
        // Angle -90 starts at the top and a positive sweep goes clockwise; progress 25 of 100
        // sweeps 90 degrees.
        canvas.drawArc(arcRect, -90, sweep, false, paint);

        //文字画笔设置
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        // x centres the label horizontally, and offsetting y by the averaged ascent and descent
        // centres it vertically on the circle's centre.
        canvas.drawText(text, radius - paint.measureText(text) / 2, radius - (paint.descent() + paint.ascent()) / 2, paint);
        canvas.restore();
    }
}
