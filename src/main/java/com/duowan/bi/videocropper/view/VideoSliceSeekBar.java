/*
 * Holds the range as two floats on a 0 to 100 scale, leftProgress and rightProgress. The setters
 * take fractions from 0 to 1 and multiply by 100, while drags convert pixel motion to that scale
 * through the view width. Each change goes through setSelectedProgress or moveThumb, which clamp,
 * store, redraw and then pass both values to the listener. Touch down and touch up also report the
 * active thumb through onSeekBarThumbTouchUp.
 */
package com.duowan.bi.videocropper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that choose a time range. Thumb values run from 0 to getMaxProgress();
 * the gap between them never falls below the minimum fraction set with setProgressMinDiff. With
 * fixProgress on, the window keeps its length and a drag moves it as a whole.
 */
public class VideoSliceSeekBar extends View {

    public enum DraggingStatus {
        NONE, LEFT, RIGHT
    }

    public interface OnSeekBarChangeListener {
        void onSeekBarValueChanged(float leftThumb, float rightThumb, int thumb);

        void onSeekBarThumbTouchUp(DraggingStatus draggingStatus);
    }

    public static final float MAX_PROGRESS = 100f;

    public final Paint rangePaint = new Paint();
    public final Paint thumbPaint = new Paint();
    public final Paint dimPaint = new Paint();
    public OnSeekBarChangeListener listener;
    public float leftProgress = 0f;
    public float rightProgress = MAX_PROGRESS;
    /**
     * Kept in progress units: a fraction of 0.1 is stored as 10.
     */
    public float minDiff = 0f;
    public boolean fixProgress;
    public DraggingStatus draggingStatus = DraggingStatus.NONE;
    /**
     * Pixel x of the previous touch event, used to turn each move into a delta.
     */
    public float lastX;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangePaint.setColor(0xFFFFD54F);
        rangePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        thumbPaint.setColor(0xFFFFD54F);
        dimPaint.setColor(0x99000000);
    }

    public void setSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public float getMaxProgress() {
        return MAX_PROGRESS;
    }

    /**
     * The smallest gap between the thumbs, as a fraction of the whole bar.
     */
    public void setProgressMinDiff(float fraction) {
        // If the current gap is now too small, the right thumb is pushed to left + minDiff, and
        // setSelectedProgress pulls the left thumb back when that would pass 100.
        minDiff = Math.max(0f, Math.min(1f, fraction)) * MAX_PROGRESS;
        if (rightProgress - leftProgress < minDiff) {
            setSelectedProgress(leftProgress / MAX_PROGRESS, (leftProgress + minDiff) / MAX_PROGRESS);
        }
    }

    /**
     * On: the window is fixed to the minimum gap, starting at the left thumb.
     */
    public void setFixProgress(boolean fixProgress) {
        this.fixProgress = fixProgress;
        if (fixProgress) {
            // The window becomes left to left + minDiff; if minDiff is still 0, both thumbs land
            // on the same value.
            setSelectedProgress(leftProgress / MAX_PROGRESS, (leftProgress + minDiff) / MAX_PROGRESS);
        }
    }

    /**
     * Places both thumbs, given as fractions of the bar, and reports the new values.
     */
    public void setSelectedProgress(float left, float right) {
        float l = Math.max(0f, Math.min(1f, left)) * MAX_PROGRESS;
        float r = Math.max(0f, Math.min(1f, right)) * MAX_PROGRESS;
        // Widens toward the right first, then shifts left at the end. With minDiff 10, left 0.95
        // and right 0.97 give 95 and 97; the gap of 2 is too small, so r = min(100, 105) = 100 and
        // l = 90.
        if (r - l < minDiff) {
            r = Math.min(MAX_PROGRESS, l + minDiff);
            l = r - minDiff;
        }
        leftProgress = l;
        rightProgress = r;
        invalidate();
        if (listener != null) {
            // The thumb argument 0 is the same value moveThumb sends for NONE.
            listener.onSeekBarValueChanged(leftProgress, rightProgress, 0);
        }
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    /**
     * Maps a progress value to pixels: 25 on a 400-pixel-wide view gives 100.
     */
    public final float toX(float progress) {
        return progress / MAX_PROGRESS * getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no width, positions cannot be mapped; returning false leaves the gesture
        // unconsumed.
        if (getWidth() == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken, and a tie goes to the left. The listener hears LEFT
                // or RIGHT here and NONE on release.
                draggingStatus = Math.abs(x - toX(leftProgress)) <= Math.abs(x - toX(rightProgress))
                        ? DraggingStatus.LEFT : DraggingStatus.RIGHT;
                lastX = x;
                if (listener != null) {
                    listener.onSeekBarThumbTouchUp(draggingStatus);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Converts pixel motion to progress: 40 px on a 400-pixel-wide view is 10.
                float delta = (x - lastX) / getWidth() * MAX_PROGRESS;
                lastX = x;
                moveThumb(delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingStatus = DraggingStatus.NONE;
                if (listener != null) {
                    listener.onSeekBarThumbTouchUp(draggingStatus);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * In fixed mode, the whole window shifts whatever thumb is held, clamped to 0 and 100 minus
     * the gap. With l 80, r 95 and delta +10, l is capped at 85 and r becomes 100. Otherwise the
     * held thumb cannot come within minDiff of the other. With NONE, the values are left as they
     * are but the listener is still called.
     */
    public final void moveThumb(float delta) {
        float l = leftProgress;
        float r = rightProgress;
        if (fixProgress) {
            float gap = r - l;
            l = Math.max(0f, Math.min(MAX_PROGRESS - gap, l + delta));
            r = l + gap;
        } else if (draggingStatus == DraggingStatus.LEFT) {
            l = Math.max(0f, Math.min(r - minDiff, l + delta));
        } else if (draggingStatus == DraggingStatus.RIGHT) {
            r = Math.min(MAX_PROGRESS, Math.max(l + minDiff, r + delta));
        }
        leftProgress = l;
        rightProgress = r;
        invalidate();
        if (listener != null) {
            listener.onSeekBarValueChanged(leftProgress, rightProgress, draggingStatus.ordinal());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        // Dims the areas outside the range, outlines the range, and draws each thumb as a 6dp bar
        // just inside its edge.
        canvas.drawRect(0, 0, left, getHeight(), dimPaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(left, 0, right, getHeight(), rangePaint);
        float thumb = 6 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, 0, left + thumb, getHeight(), thumbPaint);
        canvas.drawRect(right - thumb, 0, right, getHeight(), thumbPaint);
    }
}
