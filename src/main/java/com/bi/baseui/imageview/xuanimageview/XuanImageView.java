/*
 * Shows a drawable through a matrix that starts fitted and centred and is then changed by
 * gestures. fitImage recomputes the fitted scale whenever the size or the drawable changes, and
 * resets the zoom fields to 1. onTouchEvent feeds every event to the rotate, scale and plain
 * gesture detectors; their listeners edit the matrix and the zoom and rotation fields through the
 * static accessors. AutoScaleRunnable animates a zoom by posting itself until it reaches its
 * target, and checkMatrixBounds re-centres or clamps the image after each step. calculateZoomLevel
 * reads the current zoom back from the matrix, relative to baseScale.
 */
package com.bi.baseui.imageview.xuanimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.base.transform.gesture.detector.RotateGestureDetector;
import app.ui.base.transform.gesture.mode.GestureMode;
import app.ui.transform.gesture.XuanImageViewGestureListener;
import app.ui.transform.gesture.XuanImageViewRotateListener;
import app.ui.transform.gesture.XuanImageViewScaleListener;

/**
 * An image view that fits its image, then lets the user pinch to zoom, rotate with two fingers and
 * double-tap between the minimum and the double-tap zoom level. Zoom levels are relative to the
 * fitted size (1 = fitted). The gesture listeners in app.ui.transform.gesture do the work through
 * the static accessors below.
 */
public class XuanImageView extends AppCompatImageView {

    /**
     * This is the one matrix every path writes to. ImageView keeps its own copy, so a change shows
     * only once it is passed to setImageMatrix.
     */
    private final Matrix displayMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final RotateGestureDetector rotateDetector;

    private int gestureMode = GestureMode.SCALE;
    /**
     * Listeners read this through getAxisMode; fitImage overwrites it for every new size or
     * drawable.
     */
    private int axisMode = GestureMode.WIDTH;
    /**
     * This is the scale from drawable pixels to view pixels at the fitted size, and every zoom
     * level is divided by it. fitImage only ever sets it from positive sizes.
     */
    private float baseScale = 1f;
    /**
     * zoomLevel is signed, negative for a mirrored matrix, and absZoomLevel holds its magnitude.
     * fitImage resets both to 1, and an auto-scale updates them together once it lands.
     */
    private float zoomLevel = 1f;
    private float absZoomLevel = 1f;
    private float minZoomLevel = 1f;
    private float maxZoomLevel = 4f;
    private float doubleTapZoomLevel = 2f;
    private float heightMinZoomLevel = 1f;
    private float heightMaxZoomLevel = 4f;
    private float heightDoubleTapZoomLevel = 2f;
    /**
     * These are default step factors exposed to the listeners; an AutoScaleRunnable uses whichever
     * steps it is constructed with.
     */
    private float scaleUpStep = 1.07f;
    private float scaleDownStep = 0.93f;
    /**
     * This is the delay in ms between auto-scale steps. With a 1.07 step, zooming from 1 to 2
     * takes ten steps plus one exact final one, about 100 ms of delays.
     */
    private long autoScaleDelay = 10;
    /**
     * An AutoScaleRunnable clears this when it lands on its target; listeners set it through the
     * static setter.
     */
    private boolean autoScaling;
    private float rotationLevel;
    private float lastRotationLevel;
    private float lastFocusX;
    private float lastFocusY;
    private Runnable singleTapAction;

    public XuanImageView(Context context) {
        this(context, null);
    }

    public XuanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw exactly through the image matrix, which all the zooming and
        // rotating relies on.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new XuanImageViewGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new XuanImageViewScaleListener(this));
        // Each listener is given this view and changes it only through the static accessors.
        rotateDetector = new RotateGestureDetector(context, new XuanImageViewRotateListener(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fitted scale, so any zoom or rotation is dropped and the image is
        // refitted.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Runs after super, so getDrawable already returns the new drawable. It may even run
        // during the superclass constructor, before the fields exist; the zero-width check returns
        // before displayMatrix is touched, and onSizeChanged fits the image later.
        fitImage();
    }

    /** Centres the image at the largest size that fits the view; that size is zoom level 1. */
    private void fitImage() {
        Drawable d = getDrawable();
        // Drawables without an intrinsic size, such as colour drawables, report -1 and are left
        // unfitted.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // For example, a 2000×1000 image in a 1000×1000 view gives sx 0.5 and sy 1, so baseScale
        // is 0.5 and the axis mode is WIDTH. The 1000×500 result is then moved down 250 px.
        float sx = getWidth() / (float) d.getIntrinsicWidth();
        float sy = getHeight() / (float) d.getIntrinsicHeight();
        baseScale = Math.min(sx, sy);
        // The image meets the view's sides with its width when sx is the smaller scale.
        axisMode = sx <= sy ? GestureMode.WIDTH : GestureMode.HEIGHT;
        // setScale replaces the whole matrix, so any earlier zoom, rotation and translation are
        // discarded.
        displayMatrix.setScale(baseScale, baseScale);
        displayMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * baseScale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * baseScale) / 2f);
        setImageMatrix(displayMatrix);
        zoomLevel = absZoomLevel = 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to all three detectors so each tracks the pointers consistently.
        // Returning true claims the down event, so the view receives the rest of the gesture.
        rotateDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void beginScaleRotation(RotateGestureDetector detector) {
        // Resets the accumulated rotation so each new two-finger gesture starts from zero;
        // beginAxisRotation does the same.
        rotationLevel = lastRotationLevel = 0f;
    }

    public void beginAxisRotation(RotateGestureDetector detector) {
        rotationLevel = lastRotationLevel = 0f;
    }

    /**
     * Steps the zoom towards the target around (x, y), one step per post, and lands on the target
     * exactly. The target's sign is kept for a mirrored image.
     */
    public class AutoScaleRunnable implements Runnable {
        private final float target;
        private final float x;
        private final float y;
        private final float upStep;
        private final float downStep;

        public AutoScaleRunnable(float target, float x, float y, float upStep, float downStep) {
            this.target = target;
            this.x = x;
            this.y = y;
            this.upStep = upStep;
            this.downStep = downStep;
        }

        @Override
        public void run() {
            // Only magnitudes are compared and scaled, so a mirrored matrix zooms the same way as
            // a plain one.
            float current = Math.abs(calculateZoomLevel(XuanImageView.this));
            float goal = Math.abs(target);
            // When current equals goal, downStep is chosen. current times downStep is then not
            // above goal, so the else branch runs with a factor of 1.
            float step = current < goal ? upStep : downStep;
            // A step is taken only if it doesn't pass the goal. For example, at 1.95 heading for
            // 2, the step 1.07 would give 2.09, so the else branch scales by 2/1.95 ≈ 1.026
            // instead.
            if ((step > 1f && current * step < goal) || (step < 1f && current * step > goal)) {
                displayMatrix.postScale(step, step, x, y);
                // Clamping after each step keeps scaling about (x, y) from leaving gaps at the
                // edges mid-animation.
                checkMatrixBounds(XuanImageView.this);
                setImageMatrix(displayMatrix);
                // Reposting on the view's handler gives one step per delay until the final branch
                // runs.
                postDelayed(this, autoScaleDelay);
            } else {
                // The ratio goal/current makes the final magnitude equal goal, apart from float
                // rounding.
                float last = goal / current;
                displayMatrix.postScale(last, last, x, y);
                checkMatrixBounds(XuanImageView.this);
                setImageMatrix(displayMatrix);
                // The zoom fields are written only here, after landing, so during the animation
                // they still hold the starting value.
                zoomLevel = calculateZoomLevel(XuanImageView.this);
                absZoomLevel = Math.abs(zoomLevel);
                autoScaling = false;
            }
        }
    }

    /** The zoom of the display matrix relative to the fitted size; negative for a mirrored image. */
    public static float calculateZoomLevel(XuanImageView view) {
        float[] v = new float[9];
        view.displayMatrix.getValues(v);
        // The length of the first column is the scale, and rotation doesn't change it. For
        // example, 0.5 rotated 90° has MSCALE_X 0 and MSKEW_Y 0.5, which still gives 0.5.
        float scale = (float) Math.sqrt(v[Matrix.MSCALE_X] * v[Matrix.MSCALE_X] + v[Matrix.MSKEW_Y] * v[Matrix.MSKEW_Y]);
        // A negative determinant means the matrix flips the image, so the zoom is returned as
        // negative.
        float determinant = v[Matrix.MSCALE_X] * v[Matrix.MSCALE_Y] - v[Matrix.MSKEW_X] * v[Matrix.MSKEW_Y];
        // For example, a matrix scale of 1.0 on a baseScale of 0.5 is zoom level 2.
        return (determinant < 0 ? -scale : scale) / view.baseScale;
    }

    /**
     * Keeps the image on screen: an image smaller than the view along an axis is centred on it, a
     * larger one may not leave a gap at either edge.
     */
    public static void checkMatrixBounds(XuanImageView view) {
        Drawable d = view.getDrawable();
        if (d == null) {
            return;
        }
        // Mapping the drawable's own rectangle gives the box it now covers on screen; under
        // rotation, that is the bounding box.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        view.displayMatrix.mapRect(rect);
        // postTranslate applies the shifts after every earlier transform, in screen pixels.
        view.displayMatrix.postTranslate(shift(rect.left, rect.right, view.getWidth()), shift(rect.top, rect.bottom, view.getHeight()));
    }

    private static float shift(float start, float end, int size) {
        // An image no larger than the view is centred. For example, one spanning 100 to 700 in a
        // 1000 px view shifts by (1000 − 600)/2 − 100 = 100, to 200 to 800.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        // A larger image with a gap at the start is pulled back; for example, a left edge at 30
        // shifts by −30.
        if (start > 0) {
            return -start;
        }
        // A gap at the end is closed by moving the end to the view's edge; for example, a right
        // edge at 900 in a 1000 px view shifts by 100.
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    /**
     * Returns the live matrix. A caller that changes it must pass it to setImageMatrix before the
     * change shows.
     */
    public static Matrix getDisplayMatrix(XuanImageView view) {
        return view.displayMatrix;
    }

    public static RotateGestureDetector getRotateDetector(XuanImageView view) {
        return view.rotateDetector;
    }

    public static int getGestureMode(XuanImageView view) {
        return view.gestureMode;
    }

    public static int getAxisMode(XuanImageView view) {
        return view.axisMode;
    }

    public static float getZoomLevel(XuanImageView view) {
        return view.zoomLevel;
    }

    /**
     * The zoom setters don't touch the matrix; keeping zoomLevel, absZoomLevel and the matrix in
     * step is up to the caller.
     */
    public static void setZoomLevel(XuanImageView view, float level) {
        view.zoomLevel = level;
    }

    public static float getAbsZoomLevel(XuanImageView view) {
        return view.absZoomLevel;
    }

    public static void setAbsZoomLevel(XuanImageView view, float level) {
        view.absZoomLevel = level;
    }

    public static float getMinZoomLevel(XuanImageView view) {
        return view.minZoomLevel;
    }

    public static float getMaxZoomLevel(XuanImageView view) {
        return view.maxZoomLevel;
    }

    public static float getDoubleTapZoomLevel(XuanImageView view) {
        return view.doubleTapZoomLevel;
    }

    public static float getHeightMinZoomLevel(XuanImageView view) {
        return view.heightMinZoomLevel;
    }

    public static float getHeightMaxZoomLevel(XuanImageView view) {
        return view.heightMaxZoomLevel;
    }

    public static float getHeightDoubleTapZoomLevel(XuanImageView view) {
        return view.heightDoubleTapZoomLevel;
    }

    public static float getScaleUpStep(XuanImageView view) {
        return view.scaleUpStep;
    }

    public static float getScaleDownStep(XuanImageView view) {
        return view.scaleDownStep;
    }

    public static long getAutoScaleDelay(XuanImageView view) {
        return view.autoScaleDelay;
    }

    public static boolean isAutoScaling(XuanImageView view) {
        return view.autoScaling;
    }

    public static void setAutoScaling(XuanImageView view, boolean scaling) {
        view.autoScaling = scaling;
    }

    public static Runnable getSingleTapAction(XuanImageView view) {
        return view.singleTapAction;
    }

    public static float getRotationLevel(XuanImageView view) {
        return view.rotationLevel;
    }

    public static void setRotationLevel(XuanImageView view, float level) {
        view.rotationLevel = level;
    }

    public static float getLastRotationLevel(XuanImageView view) {
        return view.lastRotationLevel;
    }

    public static void setLastRotationLevel(XuanImageView view, float level) {
        view.lastRotationLevel = level;
    }

    public static void setLastFocusX(XuanImageView view, float x) {
        view.lastFocusX = x;
    }

    public static void setLastFocusY(XuanImageView view, float y) {
        view.lastFocusY = y;
    }
}
