/*
 * Tracks a two-finger rotation from raw touch events and reports it to a listener. When the second
 * finger goes down, the start angle is fixed and the listener is asked whether to begin. Each
 * later move adds the wrapped change in angle to the running rotation, updates the midpoint and
 * calls the listener. Any finger lifting, or a cancel, ends the gesture until two fingers are down
 * again.
 */
package app.ui.base.transform.gesture.detector;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger rotation. The rotation is the angle in degrees the line between the two
 * pointers has turned since the second finger went down; the focus is their midpoint.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotationBegin(RotateGestureDetector detector);

        boolean onRotation(RotateGestureDetector detector);
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private float startAngle;
    private float rotation;
    private float previousRotation;
    private float focusX;
    private float focusY;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startAngle = angle(event);
                    rotation = previousRotation = 0f;
                    focus(event);
                    // A listener that returns false here keeps all later moves of this gesture
                    // from being reported.
                    inProgress = listener.onRotationBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    previousRotation = rotation;
                    // Java's remainder keeps the sign, so the step is folded into -180..180. For
                    // example, with rotation 170 and a new offset of -175, delta is -345, becomes
                    // 15, and rotation reaches 185 instead of jumping back.
                    float delta = (angle(event) - startAngle - rotation) % 360f;
                    if (delta > 180f) {
                        delta -= 360f;
                    } else if (delta < -180f) {
                        delta += 360f;
                    }
                    rotation += delta;
                    focus(event);
                    listener.onRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
            default:
                break;
        }
        // Every event is claimed, whatever its action.
        return true;
    }

    private static float angle(MotionEvent event) {
        // Only pointers 0 and 1 count, even with a third finger down. atan2 gives -180..180
        // degrees.
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    private void focus(MotionEvent event) {
        focusX = (event.getX(0) + event.getX(1)) / 2f;
        focusY = (event.getY(0) + event.getY(1)) / 2f;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getRotation() {
        return rotation;
    }

    public float getPreviousRotation() {
        return previousRotation;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }
}
