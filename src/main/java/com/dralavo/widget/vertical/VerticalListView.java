/*
 * List that blocks parent interception from ACTION_DOWN onward and releases the gesture on an
 * ACTION_MOVE when the total offset since the down point is mostly horizontal, or when it points
 * toward an edge the list already shows. Events are always passed on to the normal ListView
 * handling, so the list itself keeps scrolling.
 */
package com.dralavo.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import app.widget.touch.scroll.VerticalScrollable;

/** 可不让父View截断滑动事件的多竖向 listView */
public class VerticalListView extends ListView implements VerticalScrollable {

    /**
     * Down point of the current gesture; moves are compared with it, not with the previous move.
     */
    public float lastX, lastY;
    
    /**
     * True only when the last attached child holds the final adapter position and its bottom lies
     * within the bottom padding. E.g. 50 items, first visible 42 and 8 children gives 50 >= 50.
     * With no children it stays false.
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
     * True when item 0 is attached first and its top has not scrolled above the top padding.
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
                // dY > 0 means the finger moves down, so the top edge decides; horizontal drags
                // always give true and free the parent.
                boolean canScroll = scrollUpDown ? (dY > 0 ? isAtTop() : isAtBottom()) : true;
                // 已到边缘或横向滑动时交给父View处理
                getParent().requestDisallowInterceptTouchEvent(canScroll ? false : true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public VerticalListView(Context context) {
        this(context, null);
    }

    public VerticalListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public VerticalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
