/*
 * Sends synthetic MotionEvents to a XuanImageView showing a 200×100 bitmap and reads its zoom
 * through calculateZoomLevel. The zoom must be 1 after layout, 2 after one double tap, and 1 again
 * after the next.
 */
package app.ui.transform.gesture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bi.baseui.imageview.xuanimageview.XuanImageView;

import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The image preview's view: a double tap zooms to the double-tap level, the next one back to the fitted size. */
@RunWith(RobolectricTestRunner.class)
public class XuanImageViewGestureTest {

    /**
     * A single-pointer event at (200, 200) with meta state 0; it is recycled because obtain takes
     * events from a shared pool.
     */
    private static void touch(XuanImageView view, long down, long time, int action) {
        MotionEvent event = MotionEvent.obtain(down, time, action, 200, 200, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Two down/up pairs start 150 ms apart, each up coming 50 ms after its down; idling the main
     * looper for 2 s then lets any scheduled zoom steps run to the end.
     */
    private static void doubleTap(XuanImageView view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, t, MotionEvent.ACTION_DOWN);
        touch(view, t, t + 50, MotionEvent.ACTION_UP);
        touch(view, t + 150, t + 150, MotionEvent.ACTION_DOWN);
        touch(view, t + 150, t + 200, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void doubleTapZoomsInAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XuanImageView view = new XuanImageView(activity);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // Setting the view as content gives it a layout size, and the idle afterwards runs the
        // layout so that the fitted scale counts as zoom level 1.
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        // The 0.01 tolerance absorbs float rounding in the computed scale.
        assertEquals(1f, XuanImageView.calculateZoomLevel(view), 0.01f);

        doubleTap(view);
        assertEquals(2f, XuanImageView.calculateZoomLevel(view), 0.01f);
        doubleTap(view);
        assertEquals(1f, XuanImageView.calculateZoomLevel(view), 0.01f);
    }
}
