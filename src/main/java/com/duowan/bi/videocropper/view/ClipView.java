/*
 * Keeps one Rect, clipRect, as the state the other methods share. updateClipRect recomputes its
 * size and recentres it whenever the size, mode or view size changes; a drag only offsets it.
 * onDraw paints four dim bands around it and its outline, and getClipRect hands out a copy, so
 * callers cannot move the frame.
 */
package com.duowan.bi.videocropper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame laid over the video preview: the area outside the frame is dimmed, the frame is
 * outlined, and a drag moves the frame inside the view. Ratio mode 0 keeps the frame at the size
 * given (in view pixels), mode 1 takes the largest centred frame with the aspect of the size given,
 * mode 2 takes the whole view.
 */
public class ClipView extends View {
    public final Paint dimPaint = new Paint();
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect clipRect = new Rect();
    public int clipWidth;
    public int clipHeight;
    /**
     * The default is 2, so the frame fills the view until a mode is set.
     */
    public int ratioMode = 2;
    public float lastX;
    public float lastY;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        strokePaint.setColor(Color.WHITE);
    }

    public void setClipStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setClipSize(int width, int height) {
        clipWidth = width;
        clipHeight = height;
        updateClipRect();
    }

    public void setRatioMode(int mode) {
        ratioMode = mode;
        updateClipRect();
    }

    /**
     * The frame in this view's pixels.
     */
    public Rect getClipRect() {
        // Before the first layout the rect can still be empty, so it is recomputed; with a view
        // width or height of 0 it stays empty.
        if (clipRect.isEmpty()) {
            updateClipRect();
        }
        return new Rect(clipRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipRect();
    }

    public void updateClipRect() {
        // A fixed width in the layout params wins over the measured width, so a frame can be
        // computed before layout; MATCH_PARENT and WRAP_CONTENT are negative and fall back to
        // getWidth.
        int viewWidth = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
        int viewHeight = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : getHeight();
        int w = viewWidth;
        int h = viewHeight;
        // Mode 0 clamps each side to the view: a clip of 800x600 in a 720x1280 view gives 720x600.
        if (ratioMode == 0 && clipWidth > 0 && clipHeight > 0) {
            w = Math.min(clipWidth, viewWidth);
            h = Math.min(clipHeight, viewHeight);
        } else if (ratioMode == 1 && clipWidth > 0 && clipHeight > 0) {
            // Compares aspects by cross-multiplying in long. View 1080x1920, clip 16x9: 9720 is
            // not greater than 30720, so h becomes 9720/16 = 607 and w stays 1080. Other modes, or
            // a non-positive clip size, keep the whole view.
            if ((long) viewWidth * clipHeight > (long) viewHeight * clipWidth) {
                w = (int) ((long) viewHeight * clipWidth / clipHeight);
            } else {
                h = (int) ((long) viewWidth * clipHeight / clipWidth);
            }
        }
        // The frame is always recentred here, so any earlier drag offset is lost. In the example
        // above, top = (1920 - 607) / 2 = 656.
        int left = (viewWidth - w) / 2;
        int top = (viewHeight - h) / 2;
        clipRect.set(left, top, left + w, top + h);
        invalidate();
    }

    /**
     * Every action returns true, so the view keeps the whole gesture once it has the down event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - lastX);
                int dy = (int) (event.getY() - lastY);
                // Clamps the move so the frame stays inside the view: with left at 10, a move of
                // -30 becomes -10.
                dx = Math.max(-clipRect.left, Math.min(getWidth() - clipRect.right, dx));
                dy = Math.max(-clipRect.top, Math.min(getHeight() - clipRect.bottom, dy));
                clipRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The top and bottom bands span the full width, while the side bands run only between top
        // and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), clipRect.top, dimPaint);
        canvas.drawRect(0, clipRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, clipRect.top, clipRect.left, clipRect.bottom, dimPaint);
        canvas.drawRect(clipRect.right, clipRect.top, getWidth(), clipRect.bottom, dimPaint);
        canvas.drawRect(clipRect, strokePaint);
    }
}
