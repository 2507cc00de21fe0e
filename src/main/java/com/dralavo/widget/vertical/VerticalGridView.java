/*
 * Grid that lets its parent take over a touch gesture only when the grid cannot use it.
 * ACTION_DOWN stores the touch point and blocks parent interception. Each ACTION_MOVE compares the
 * total offset from that point and allows interception again for a mostly horizontal drag, or for
 * a vertical drag toward an edge that isAtTop or isAtBottom reports as reached.
 */
package com.dralavo.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.Scroller;

import app.widget.touch.scroll.VerticalScrollable;

/** 可不让父View截断滑动事件的多竖向 GridView */
public class VerticalGridView extends GridView implements VerticalScrollable {

    /**
     * Point of the latest ACTION_DOWN; move offsets are measured from it, so direction is judged
     * over the whole gesture.
     */
    public float lastX, lastY;
    public Scroller scroller;
    
    /**
     * True only with children attached, when the last child covers the final adapter position and
     * ends inside the bottom padding. E.g. 20 items, first visible 14 and 6 children gives 20 >=
     * 20; a bottom of 790 in an 800 px grid with 10 px padding then passes.
     */
    public boolean isAtBottom() {
        boolean result = false;
        int childCount = getChildCount();
        if(childCount > 0) {
            int num = getCount();
            int firstSeenItem = getFirstVisiblePosition();// 可见的第一个条目索引
            int lastSeenItem = firstSeenItem + childCount;
            int bottom = getChildAt(childCount - 1).getBottom();
            bottom = (lastSeenItem >= num && bottom <= getHeight() - getListPaddingBottom()) ? 1 : 0;
            result = bottom == 1;
        }
        return result;
    }

    /**
     * True when position 0 is the first child and its top is at or below the top padding; false
     * with no children.
     */
    public boolean isAtTop() {
        boolean result = false;
        int childCount = getChildCount();
        if(childCount > 0) {
            int top = getChildAt(0).getTop();
            int firstSeenItem = getFirstVisiblePosition();// 可见的第一个条目索引
            top = (firstSeenItem == 0 && top >= getListPaddingTop()) ? 1 : 0;
            result = top == 1;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = ev.getX() - lastX;
                float dY = ev.getY() - lastY;
                boolean scrollUpDown = Math.abs(dY) > Math.abs(dX); // 上下滚动
                // A downward drag (dY > 0) tests the top edge and an upward one the bottom; a
                // horizontal drag always yields true.
                boolean canScroll = scrollUpDown ? (dY > 0 ? isAtTop() : isAtBottom()) : true;
                // 已到边缘或横向滑动时交给父View处理
                getParent().requestDisallowInterceptTouchEvent(canScroll ? false : true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }
}
