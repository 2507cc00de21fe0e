/*
 * Draws a circular progress indicator: a translucent white ring with a white arc of the same width
 * on top, whose sweep grows with progress. setProgress clamps the value and redraws, and onDraw
 * fits both shapes into the padded area.
 */
package com.bi.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress bar: a faint ring with an arc over it that runs clockwise from the top, from 0 to
 * 100.
 */
public class CircleProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 3 dp wide, converted to pixels once using the display density.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        // Values are clamped to 0 to 100; for example, 150 becomes 100 and −5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        // The inset of half a stroke keeps the ring inside the padding. In a view that isn't
        // square, the ring becomes an oval.
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(bounds, ringPaint);
        // The arc starts at −90°, the top, and sweeps clockwise. For example, progress 25 sweeps
        // 90°, ending on the right-hand side.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arcPaint);
    }
}
