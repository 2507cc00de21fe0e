/*
 * Gesture listener built around a BiZoomImageView: it keeps that view in zoomView, and its only
 * override, onScroll, defers to the default SimpleOnGestureListener behaviour, which returns
 * false.
 */
package app.dialog;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ai.fly.view.BiZoomImageView;

/**
 * {@link BiZoomImageView} 的手势监听
 */
public class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener{

    public final BiZoomImageView zoomView;

    public ZoomGestureListener(BiZoomImageView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
