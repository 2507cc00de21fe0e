/*
 * Double-tap and single-tap handling for a XuanImageView. Its state lives in the view and is read
 * and written through the view's static accessors. A double tap schedules an AutoScaleRunnable on
 * the view: toward the double-tap zoom level when the current level is below it, otherwise back to
 * the minimum level. Width or height limits are chosen by the axis mode. A single tap runs the
 * view's single-tap action when one is set.
 */
package app.ui.transform.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.ui.base.transform.gesture.mode.GestureMode;

import com.bi.baseui.imageview.xuanimageview.XuanImageView;

public class XuanImageViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final XuanImageView view;

    public XuanImageViewGestureListener(XuanImageView view) {
        this.view = view;
    }

    /**
     * 双击的时候缩放
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {

        // The zoom level is recomputed before any comparison, so the decision uses the current
        // matrix rather than a stale value.
        XuanImageView.setZoomLevel(view, XuanImageView.calculateZoomLevel(view));
        XuanImageView.setAbsZoomLevel(view, Math.abs(XuanImageView.getZoomLevel(view)));
        final float x = e.getX();
        final float y = e.getY();

        // While an auto-scale is pending, further double taps are consumed and do nothing.
        if (XuanImageView.isAutoScaling(view)) {
            return true;
        }
        if (XuanImageView.getGestureMode(view) == GestureMode.SCALE) {
            if (XuanImageView.getZoomLevel(view) < XuanImageView.getDoubleTapZoomLevel(view)) {
                view.postDelayed(view.new AutoScaleRunnable(XuanImageView.getDoubleTapZoomLevel(view), x, y,
                                XuanImageView.getScaleUpStep(view), XuanImageView.getScaleDownStep(view)),
                        XuanImageView.getAutoScaleDelay(view)
                );
                // The flag is set after posting, so the early return above blocks repeat taps
                // until the flag is cleared elsewhere.
                XuanImageView.setAutoScaling(view, true);
            } else {
                view.postDelayed(view.new AutoScaleRunnable(XuanImageView.getMinZoomLevel(view), x, y,
                                XuanImageView.getScaleUpStep(view), XuanImageView.getScaleDownStep(view)),
                        XuanImageView.getAutoScaleDelay(view)
                );
                XuanImageView.setAutoScaling(view, true);
            }
        } else if (XuanImageView.getGestureMode(view) == GestureMode.AXIS) {
            // In axis mode, comparisons use the absolute zoom. Each target is multiplied by
            // zoom/abs, which is +1 or -1, so the sign is kept. For example, zoom -1.5 gives a
            // factor of -1 and a target of the negated double-tap level.
            if (XuanImageView.getAxisMode(view) == GestureMode.WIDTH) {
                if (XuanImageView.getAbsZoomLevel(view) < XuanImageView.getDoubleTapZoomLevel(view)) {
                    view.postDelayed(view.new AutoScaleRunnable(XuanImageView.getDoubleTapZoomLevel(view) * (XuanImageView.getZoomLevel(view) / XuanImageView.getAbsZoomLevel(view)), x, y,
                                    XuanImageView.getScaleUpStep(view), XuanImageView.getScaleDownStep(view)),
                            XuanImageView.getAutoScaleDelay(view)
                    );
                    XuanImageView.setAutoScaling(view, true);
                } else {
                    view.postDelayed(view.new AutoScaleRunnable(XuanImageView.getMinZoomLevel(view) * (XuanImageView.getZoomLevel(view) / XuanImageView.getAbsZoomLevel(view)), x, y,
                                    XuanImageView.getScaleUpStep(view), XuanImageView.getScaleDownStep(view)),
                            XuanImageView.getAutoScaleDelay(view)
                    );
                    XuanImageView.setAutoScaling(view, true);
                }
            } else if (XuanImageView.getAxisMode(view) == GestureMode.HEIGHT) {
                if (XuanImageView.getAbsZoomLevel(view) < XuanImageView.getHeightDoubleTapZoomLevel(view)) {
                    view.postDelayed(view.new AutoScaleRunnable(XuanImageView.getHeightDoubleTapZoomLevel(view) * (XuanImageView.getZoomLevel(view) / XuanImageView.getAbsZoomLevel(view)), x, y,
                                    XuanImageView.getScaleUpStep(view), XuanImageView.getScaleDownStep(view)),
                            XuanImageView.getAutoScaleDelay(view)
                    );
                    XuanImageView.setAutoScaling(view, true);
                } else {
                    view.postDelayed(view.new AutoScaleRunnable(XuanImageView.getHeightMinZoomLevel(view) * (XuanImageView.getZoomLevel(view) / XuanImageView.getAbsZoomLevel(view)), x, y,
                                    XuanImageView.getScaleUpStep(view), XuanImageView.getScaleDownStep(view)),
                            XuanImageView.getAutoScaleDelay(view)
                    );
                    XuanImageView.setAutoScaling(view, true);
                }
            }
        }

        // The tap is reported as handled even when no branch matched, for example an unhandled
        // gesture or axis mode.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        // When an action is set it replaces the default handling, and the tap is consumed.
        if (XuanImageView.getSingleTapAction(view) != null) {
            XuanImageView.getSingleTapAction(view).run();
            return true;
        }


        return super.onSingleTapConfirmed(e);
    }

}
