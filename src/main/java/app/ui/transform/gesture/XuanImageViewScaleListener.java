/*
 * Pinch-zoom callbacks for a XuanImageView. Each scale event recomputes the view's zoom level and
 * decides whether the step is allowed. It then post-scales the shared display matrix and applies
 * it to the view. While the view's rotate detector is active, scaling follows the rotation focus
 * and skips the zoom limits.
 */
package app.ui.transform.gesture;

import android.util.Log;
import android.view.ScaleGestureDetector;

import app.ui.base.transform.gesture.mode.GestureMode;

import com.bi.baseui.imageview.xuanimageview.XuanImageView;

public class XuanImageViewScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

    private final XuanImageView view;

    public XuanImageViewScaleListener(XuanImageView view) {
        this.view = view;

    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.d("onScaleBegin-->","");

        // Returning true lets the detector go on to deliver onScale events.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float mScaleFactor = detector.getScaleFactor();
        XuanImageView.setZoomLevel(view, XuanImageView.calculateZoomLevel(view));
        XuanImageView.setAbsZoomLevel(view, Math.abs(XuanImageView.getZoomLevel(view)));
        Log.d("CurrentAbsScaleLevel", "" + XuanImageView.getAbsZoomLevel(view));
        boolean scale = false;
        boolean rotate = false;

        // During a rotation, the zoom limits are not applied and bounds are not checked.
        if (XuanImageView.getRotateDetector(view).isInProgress()) {
            rotate = true;
            scale = false;
        } else {

            rotate = false;
            if (XuanImageView.getGestureMode(view) == GestureMode.SCALE) {
                // Growing is allowed while zoom is at or below the maximum, and shrinking while it
                // is at or above the minimum. One step can therefore overshoot: zoom 2.9 with max
                // 3 and factor 1.1 ends near 3.19. A factor of exactly 1.0 does not scale.
                scale = (
                        ((XuanImageView.getZoomLevel(view) <= XuanImageView.getMaxZoomLevel(view)) && (mScaleFactor > 1.0f))
                                ||
                                ((XuanImageView.getZoomLevel(view) >= XuanImageView.getMinZoomLevel(view)) && (mScaleFactor < 1.0f))
                );

            } else if (XuanImageView.getGestureMode(view) == GestureMode.AXIS) {
                if (XuanImageView.getAxisMode(view) == GestureMode.WIDTH) {
                    // Axis mode compares the absolute zoom, because the zoom level can be
                    // negative. Width mode uses the width limits, and height mode uses the height
                    // limits.
                    scale = (
                            ((XuanImageView.getAbsZoomLevel(view) <= XuanImageView.getMaxZoomLevel(view)) && (mScaleFactor > 1.0f))
                                    ||
                                    ((XuanImageView.getAbsZoomLevel(view) >= XuanImageView.getMinZoomLevel(view)) && (mScaleFactor < 1.0f))
                    );
                } else if (XuanImageView.getAxisMode(view) == GestureMode.HEIGHT) {
                    scale = (
                            ((XuanImageView.getAbsZoomLevel(view) <= XuanImageView.getHeightMaxZoomLevel(view)) && (mScaleFactor > 1.0f))
                                    ||
                                    ((XuanImageView.getAbsZoomLevel(view) >= XuanImageView.getHeightMinZoomLevel(view)) && (mScaleFactor < 1.0f))
                    );
                }
            }

        }

        if (rotate) {// rotating: scale around the rotation focus
            XuanImageView.getDisplayMatrix(view).postScale(mScaleFactor, mScaleFactor, XuanImageView.getRotateDetector(view).getFocusX(), XuanImageView.getRotateDetector(view).getFocusY());
        } else if (scale) {// GestureMode.SCALE or GestureMode.AXIS
            XuanImageView.getDisplayMatrix(view).postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            // Bounds are checked only after a limited scale step, not after scaling during a
            // rotation.
            XuanImageView.checkMatrixBounds(view);
        }

        // The matrix is applied on every event, even when neither branch changed it. The focus is
        // then stored as the last focus point.
        view.setImageMatrix(XuanImageView.getDisplayMatrix(view));
        XuanImageView.setLastFocusX(view, detector.getFocusX());
        XuanImageView.setLastFocusY(view, detector.getFocusY());

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.d("onScaleEnd-->","");
    }

}
