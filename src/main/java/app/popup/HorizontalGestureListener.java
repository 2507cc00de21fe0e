/*
 * Routes gestures to a horizontal list. Down and fling go to the list itself, and scroll adds to
 * its scroll offset and requests layout. Taps and long presses are matched to a visible child by
 * screen bounds and reported to the list's item listeners.
 */
package app.popup;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.yy.bi.videoeditor.widget.HorizontalListView;

public class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final HorizontalListView list;

    public HorizontalGestureListener(HorizontalListView list) {
        this.list = list;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return list.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return list.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized(list) {
            // distanceX is the previous x minus the current x, so dragging left by 30 pixels adds
            // 30; the update is made under the list's lock.
            list.scrollOffset += (int) distanceX;
        }
        list.requestLayout();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int childCount = list.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = list.getChildAt(i);
            if (isEventInView(e, child)) {
                if (HorizontalListView.getItemLongClickListener(list) != null) {
                    // The adapter position is leftViewIndex + 1 + child index, so with
                    // leftViewIndex 4 the first visible child (i = 0) is position 5.
                    HorizontalListView.getItemLongClickListener(list).onItemLongClick(list, child, HorizontalListView.getLeftViewIndex(list) + 1 + i, list.adapter.getItemId(HorizontalListView.getLeftViewIndex(list) + 1 + i));
                }
                // The loop stops at the first child containing the point, whether or not a
                // listener is set.
                break;
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (isEventInView(e, child)) {
                if (HorizontalListView.getItemClickListener(list) != null) {
                    HorizontalListView.getItemClickListener(list).onItemClick(list, child, HorizontalListView.getLeftViewIndex(list) + 1 + i, list.adapter.getItemId(HorizontalListView.getLeftViewIndex(list) + 1 + i));
                }
                // A confirmed tap fires both the click and the selected listener for the same
                // child.
                if (HorizontalListView.getItemSelectedListener(list) != null) {
                    HorizontalListView.getItemSelectedListener(list).onItemSelected(list, child, HorizontalListView.getLeftViewIndex(list) + 1 + i, list.adapter.getItemId(HorizontalListView.getLeftViewIndex(list) + 1 + i));
                }
                break;
            }
        }
        // Returns true even when no child was hit.
        return true;
    }

    public final boolean isEventInView(MotionEvent e, View child) {

        Rect childRect = new Rect();

        int[] childScreenPos = new int[2];
        child.getLocationOnScreen(childScreenPos);

        int startX = childScreenPos[0];
        int startY = childScreenPos[1];
        int endX = startX + child.getWidth();
        int endY = startY + child.getHeight();
        childRect.set(startX, startY, endX, endY);

        // Both the rectangle and the point use raw screen coordinates, so the test holds wherever
        // the list sits among its parents.
        return childRect.contains((int) e.getRawX(), (int) e.getRawY());
    }
}
