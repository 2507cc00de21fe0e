/*
 * Shows a drawable through one matrix, imageMatrix, that every transform goes through. fitImage
 * rebuilds it from the initial rotation and the view size, a pinch posts scales, a one-finger drag
 * posts translations, and cropBitmap replays it to draw part of the view into a new bitmap.
 * needsInit defers fitting until the view has a size, and fitImage clears it only once a drawable
 * and a width are there. decodeBitmap is a separate static loader that downsamples a content uri's
 * image.
 */
package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

import app.popup.ZoomGestureListener;

/**
 * The photo placed under a mask: a drag moves it, a pinch zooms it. It starts fitted to the view
 * (centred, turned by the initial rotation) and crops what lies under a rect of the view.
 */
public class GestureZoomImageView extends AppCompatImageView {
    public final Matrix imageMatrix = new Matrix();
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public int initRotationDegree;
    public float lastX;
    public float lastY;
    public boolean needsInit = true;

    public GestureZoomImageView(Context context) {
        this(context, null);
    }

    public GestureZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focal point. Each factor is the change since the
                // previous scale event, so the factors multiply up over a pinch.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    /**
     * Decodes the image at uri, scaled down by a power of two to fit within maxWidth x maxHeight.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The first pass decodes only the size. The stream is opened again for the real decode
            // because this one has already been read.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Doubles the sample until both sides fit. For 4000x3000 into 1080x1920, a sample of 2
            // gives 2000x1500 and 4 gives 1000x750, so 4 is used.
            while (bounds.outWidth / sample > maxWidth || bounds.outHeight / sample > maxHeight) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void setInitRotationDegree(int degree) {
        initRotationDegree = degree;
    }

    /**
     * Fits the image again on the next layout (or now, when the view has its size).
     */
    public void initDisplay() {
        needsInit = true;
        if (getWidth() > 0 && getHeight() > 0) {
            fitImage();
        }
    }

    public void refresh() {
        initDisplay();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needsInit) {
            fitImage();
        }
    }

    public final void fitImage() {
        Drawable drawable = getDrawable();
        // Returns with needsInit still set, so a later size change or initDisplay tries again.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() <= 0) {
            return;
        }
        needsInit = false;
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.reset();
        // Rotating and then mapping the bounds gives the turned image's box, and translating by
        // its top-left brings that box to the origin. At 90°, a 400x300 image maps to x -300..0, y
        // 0..400, and is shifted right by 300.
        imageMatrix.postRotate(initRotationDegree);
        imageMatrix.mapRect(bounds);
        imageMatrix.postTranslate(-bounds.left, -bounds.top);
        // Fits the whole box and centres it. A 400x300 box in a 1080x1080 view scales by min(2.7,
        // 3.6) = 2.7 to 1080x810, leaving 135 px above and below.
        float scale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bounds.width() * scale) / 2f, (getHeight() - bounds.height() * scale) / 2f);
        setImageMatrix(imageMatrix);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Any other matrix is copied in, so imageMatrix stays the transform cropBitmap draws with.
        if (matrix != imageMatrix) {
            imageMatrix.set(matrix);
        }
        super.setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger outside a pinch drags the image by the move since the previous event.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the last point moves to finger 1 if finger 0 lifted, and to
                // finger 0 otherwise, so the next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * What the view shows under selectedRect (view pixels), drawn into a width x height bitmap.
     */
    public Bitmap cropBitmap(Rect selectedRect, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return out;
        }
        Canvas canvas = new Canvas(out);
        // Canvas steps apply to points in reverse order: first imageMatrix, then a shift that puts
        // the rect's top-left at the origin, then a scale from the rect to the output. For
        // example, a 540x540 rect drawn into 1080x1080 comes out at twice the size.
        canvas.scale(width / (float) selectedRect.width(), height / (float) selectedRect.height());
        canvas.translate(-selectedRect.left, -selectedRect.top);
        canvas.concat(imageMatrix);
        drawable.draw(canvas);
        return out;
    }
}
