/*
 * Gesture listener tied to a zoomable image view. Scrolling defers to the default handler, which
 * returns false, so scrolls are reported as not consumed.
 */
package app.popup;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yy.bi.videoeditor.widget.GestureZoomImageView;

public class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final GestureZoomImageView view;

    public ZoomGestureListener(GestureZoomImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
