/*
 * Scroll view that keeps its parent from intercepting touches until a drag becomes mostly
 * horizontal or runs toward an edge it has already reached. ACTION_DOWN stores the point and
 * blocks interception; ACTION_MOVE measures the offset from that point and consults isAtTop or
 * isAtBottom.
 */
package com.dralavo.widget.vertical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.widget.touch.scroll.VerticalScrollable;

/** 可不让父View截断滑动事件的多竖向 scrollView */
public class VerticalScrollView extends ScrollView implements VerticalScrollable {

    /**
     * Down point of the current gesture, the base for every move offset.
     */
    public float lastX, lastY;

    /** API 14 版本增加 */
    public boolean isAtBottom() {
        // canScrollVertically(1) is false once no content lies below. The older path compares the
        // visible bottom, scrollY plus height, with the scroll range.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !canScrollVertically(1);
        } else {
            return getScrollY() + getHeight() >= computeVerticalScrollRange();
        }
    }

    /** API 14 版本增加 */
    @SuppressLint("NewApi")
    public boolean isAtTop() {
        // canScrollVertically(-1) is false once nothing lies above; the older path treats any
        // scrollY of 0 or less as the top.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return !canScrollVertically(-1);
        } else {
            return getScrollY() > 0 ? false : true;
        }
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
                // Dragging down (dY > 0) tests the top edge and dragging up the bottom; horizontal
                // drags yield true and free the parent.
                boolean canScroll = scrollUpDown ? (dY > 0 ? isAtTop() : isAtBottom()) : true;
                // 已到边缘或横向滑动时交给父View处理
                getParent().requestDisallowInterceptTouchEvent(canScroll ? false : true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attr) {
        this(context, attr, android.R.attr.scrollViewStyle);
    }

    public VerticalScrollView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
