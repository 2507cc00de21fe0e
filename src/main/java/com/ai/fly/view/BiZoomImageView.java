package com.ai.fly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yy.bi.videoeditor.widget.GestureZoomImageView;

import app.dialog.ZoomGestureListener;

/**
 * The user's photo on the material crop screen: drag and pinch place it under the template's mask,
 * and it crops what lies under a rect of the view.
 */
public class BiZoomImageView extends GestureZoomImageView {
    public final GestureDetector zoomGestureDetector;

    public BiZoomImageView(Context context) {
        this(context, null);
    }

    public BiZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomGestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
    }

    /** Fits the photo to the view again, centred, dropping any zoom, pan or mirror. */
    public void reset() {
        initDisplay();
    }

    /** The view gets its final size once the mask is known: the photo is fitted to that again. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        needsInit = true;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        zoomGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
