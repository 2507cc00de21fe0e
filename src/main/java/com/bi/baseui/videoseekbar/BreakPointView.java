/*
 * Draws an indicator drawable at each break point along the view's width, positioned by its share
 * of the total duration. Callers set the duration, the break point list and the drawable.
 * onMeasure sizes the height to the drawable when it is not fixed, and onDraw translates the
 * drawable to each point's x, centred vertically. Neither setter triggers a redraw or relayout, so
 * new values appear on the next draw pass.
 */
package com.bi.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BreakPointView extends View {

    public List<Integer> breakPoints = new ArrayList<>();
    public Drawable indicatorDrawable;
    public int duration;

    public BreakPointView(Context context) {
        super(context);
        init();
    }

    public BreakPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreakPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {

    }

    public void setDuration(int totalDuration) {
        this.duration = totalDuration;
    }

    public void setBreakPoints(List<Integer> newBreakPoints) {
        breakPoints.clear();
        // Elements are copied into the view's own list, so later changes to the caller's list do
        // not affect drawing.
        breakPoints.addAll(newBreakPoints);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (indicatorDrawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int drawableHeight = indicatorDrawable.getIntrinsicHeight();
        // calculate measure height.
        int height;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        switch (modeHeight) {
            // An exact height is kept; otherwise the drawable's intrinsic height is used, and the
            // width takes the default size from its spec.
            case MeasureSpec.EXACTLY:
                height = sizeHeight;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                height = indicatorDrawable.getIntrinsicHeight();
                break;
            default:
                height = drawableHeight;
                break;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Zero duration draws nothing, which also avoids dividing by zero below; points past the
        // duration are skipped.
        if (duration == 0) {
            return;
        }

        for (Integer point : breakPoints) {
            if (point > duration) {
                continue;
            }

            int seekBarWidth = getMeasuredWidth();
            int drawableTop = (getMeasuredHeight() - indicatorDrawable.getIntrinsicHeight()) / 2;
            // Centres the drawable on the point: with duration 1000, width 500, a point at 250 and
            // a 20 px drawable, the left edge is 125 - 10 = 115.
            int drawableStart = Math.round(point / (float) duration * seekBarWidth - indicatorDrawable.getIntrinsicWidth() / 2f);

            canvas.save();
            canvas.translate(drawableStart, drawableTop);
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
        // Bounds start at the origin so the canvas translation in onDraw alone places each copy.
        this.indicatorDrawable.setBounds(0, 0, this.indicatorDrawable.getIntrinsicWidth(), this.indicatorDrawable.getIntrinsicHeight());
    }
}
