/*
 * Decides a one-direction pager's gesture axis from scroll deltas. While the pager's slide
 * direction is 0, the first scroll picks horizontal (1) when |distanceX| exceeds |distanceY| and
 * reports the offset; otherwise it locks the pager and marks the direction vertical (2). Later
 * horizontal scrolls past the touch slop report a slide-state change unless vertical was chosen.
 */
package app.viewpager;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bi.baseui.viewpager.OneDirectionViewPager;
import com.yy.mobile.util.log.MLog;

public class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {
  public final OneDirectionViewPager pager;

  public PagerGestureListener(OneDirectionViewPager pager) {
    super();
    this.pager = pager;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    MLog.info(
        "OneDirectionViewPager",
        "wywy " +
            " mSlipDirectioin=" + OneDirectionViewPager.slideDirectionOf(this.pager) +
            "e1 action =" + e1.getAction() +
            " x=" + e1.getX() + " y=" + e1.getY() + " e2 action=" + e2.getAction() +
            " x=" + e2.getX() + " y=" + e2.getY() +
            " distanceX=" + distanceX + " distanceY=" + distanceY
    );
    // Only a direction of 0 re-runs the choice, so later scrolls keep the stored axis.
    if (OneDirectionViewPager.slideDirectionOf(this.pager) == 0) {
      if (Math.abs(distanceX) > Math.abs(distanceY)) {
        OneDirectionViewPager.setSlideDirection(this.pager, 1);
        this.pager.slideListener.onSlideOffset(false, distanceX);
      } else {
        OneDirectionViewPager.setDirectionLocked(this.pager, true);
        OneDirectionViewPager.setSlideDirection(this.pager, 2);
      }
    }

    // Example: distanceX 12, distanceY 3 and slop 8 fire the state change, while distanceX 6 does
    // not.
    if (Math.abs(distanceX) > Math.abs(distanceY) &&
        Math.abs(distanceX) > OneDirectionViewPager.touchSlopOf(this.pager) &&
        OneDirectionViewPager.slideDirectionOf(this.pager) != 2
    ) {
      this.pager.slideListener.onSlideStateChanged(false);
    }

    // The base listener returns false, so this handler never claims the scroll itself.
    return super.onScroll(e1, e2, distanceX, distanceY);
  }
}
