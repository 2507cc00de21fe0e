/*
 * A ViewPager whose paging is off until setSwipeEnabled(true); while off it neither intercepts nor
 * handles touches. When on, each down seen during interception goes to the TouchDownListener, and
 * extra-finger down and up events are consumed without paging. Exceptions from ViewPager are
 * logged and reported as unhandled.
 */
package com.bi.baseui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.yy.mobile.util.log.MLog;

public class SwipeControllableViewPager extends ViewPager {
    public boolean swipeEnabled = false;
    public TouchDownListener touchDownListener;

    public SwipeControllableViewPager(Context context) {
        this(context, null);
    }

    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enable) {
        MLog.info("SwipeControllableViewPager", "setSwipeEnabled =" + enable);
        swipeEnabled = enable;
    }

    public boolean getSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return swipeEnabled;
        }
        // Interception sees the down before any child, so the listener hears every down that
        // reaches this pager while swiping is enabled, even when a child ends up handling the
        // gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchDownListener != null) {
                touchDownListener.onTouchDown(ev);
            }
        }

        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            MLog.error("SwipeControllableViewPager", "onInterceptTouchEvent error", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return swipeEnabled;
        }

        // getAction() is compared unmasked, so only pointer events at index 0 match; a second
        // finger at index 1 gives 0x105 (261), not 5, and goes on to ViewPager.
        if (ev.getAction() ==  MotionEvent.ACTION_POINTER_DOWN || ev.getAction() ==  MotionEvent.ACTION_POINTER_UP) {
            return true;
        }

        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            MLog.error("SwipeControllableViewPager", "onTouchEvent error", e);
            return false;
        }
    }
    public void setOnTouchDownListener(TouchDownListener listener){
        this.touchDownListener = listener;
    }

    public interface TouchDownListener{
        public void onTouchDown(MotionEvent e);
    }

}
