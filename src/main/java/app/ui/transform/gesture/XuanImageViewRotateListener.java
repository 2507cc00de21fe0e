/*
 * Rotation-gesture callbacks for a XuanImageView. When a rotation begins, setup is delegated to
 * the view's scale or axis routine, depending on the gesture mode. Each rotation event then
 * rotates the view's shared display matrix and pushes it back to the view.
 */
package app.ui.transform.gesture;

import app.ui.base.transform.gesture.detector.RotateGestureDetector;
import app.ui.base.transform.gesture.mode.GestureMode;

import com.bi.baseui.imageview.xuanimageview.XuanImageView;

public class XuanImageViewRotateListener implements RotateGestureDetector.OnRotateGestureListener {

    private final XuanImageView view;

    public XuanImageViewRotateListener(XuanImageView view) {
        this.view = view;
    }

    @Override
    public boolean onRotationBegin(RotateGestureDetector rotateGestureDetector) {

        if (XuanImageView.getGestureMode(view) == GestureMode.SCALE) {
            view.beginScaleRotation(rotateGestureDetector);
        } else if (XuanImageView.getGestureMode(view) == GestureMode.AXIS) {
            view.beginAxisRotation(rotateGestureDetector);
        }

        return true;
    }

    @Override
    public boolean onRotation(RotateGestureDetector rotateDetector) {
        // The current and previous angles are stored so that only their difference is applied
        // below.
        XuanImageView.setRotationLevel(view, rotateDetector.getRotation());
        XuanImageView.setLastRotationLevel(view, rotateDetector.getPreviousRotation());

        // Only the step since the previous event is post-rotated, because the matrix already holds
        // earlier rotations. Applying the full angle again would compound it.
        XuanImageView.getDisplayMatrix(view).postRotate(XuanImageView.getRotationLevel(view) - XuanImageView.getLastRotationLevel(view),
                rotateDetector.getFocusX(), rotateDetector.getFocusY());

        view.setImageMatrix(XuanImageView.getDisplayMatrix(view));


        return true;
    }

}
