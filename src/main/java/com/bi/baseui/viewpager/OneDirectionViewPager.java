/*
 * A ViewPager that can be switched off entirely and that tracks each gesture's direction and lock
 * state, resetting both on down and up. Every event in onTouchEvent first goes to a
 * GestureDetector driven by a PagerGestureListener that is given this pager. Static helpers let
 * outside code read the slop and direction and set the direction and lock. Once the lock is set,
 * the remaining moves are refused instead of scrolling the pager. A SlideListener must be set
 * before the first touch reaches onTouchEvent, because down and up call it without a null check.
 */
package com.bi.baseui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import app.viewpager.PagerGestureListener;

import com.yy.mobile.util.log.MLog;

/**
 * ViewPager is only allowed to scroll in one direction
 */
public class OneDirectionViewPager extends ViewPager {

    /**
     * Paging touch slop in pixels, set in initGestureDetector and exposed only through touchSlopOf
     * here.
     */
    public int mTouchSlop;
    public int slideDirection = 0;  //滑动方向，0:未定义

    /**
     * Down coordinates of the current gesture; this class only logs them.
     */
    public float lastDownX = 0;
    public float lastDownY = 0;

    public GestureDetectorCompat gestureDetector;
    public boolean directionLocked = false;  //滑动的方向已经定了
    public SlideListener slideListener;
    public boolean swipeEnabled = true;//是否允许滑动，ture:可以滑动  false:不可以滑动

    public OneDirectionViewPager(Context context) {
        this(context, null);
    }

    public OneDirectionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public static int slideDirectionOf(OneDirectionViewPager pager) {
        return pager.slideDirection;
    }

    public static int touchSlopOf(OneDirectionViewPager pager) {
        return pager.mTouchSlop;
    }

    /**
     * Both setters return the value they store, so they can be used inside an expression.
     */
    public static int setSlideDirection(OneDirectionViewPager pager, int direction) {
        pager.slideDirection = direction;
        return direction;
    }

    public static boolean setDirectionLocked(OneDirectionViewPager pager, boolean locked) {
        pager.directionLocked = locked;
        return locked;
    }

    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled it returns false, so the pager neither intercepts nor handles touches and
        // its children keep them.
        if (!swipeEnabled) {
            return swipeEnabled;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            // Errors thrown by ViewPager's interception are logged and treated as not
            // intercepting.
            MLog.error("OneDirectionViewPager", "onInterceptTouchEvent error", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return swipeEnabled;
        }
        // Runs before the switch, so a direction or lock that the detector's listener sets during
        // this event already applies to it.
        gestureDetector.onTouchEvent(ev);
        MLog.info("OneDirectionViewPager", "qzqz  mSlipDirectioin ev action =" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MLog.info("OneDirectionViewPager", "qzqz  mSlipDirectioin ACTION_DOWN");
                // A new gesture clears direction and lock and reports offset 0 as finished.
                slideDirection = 0;
                lastDownX = ev.getX();
                lastDownY = ev.getY();
                MLog.info("OneDirectionViewPager", "qzqz  mSlipDirectioin ACTION_DOWN mlastDownX=" + lastDownX + " mlastDownY=" + lastDownY);
                slideListener.onSlideOffset(true, 0);
                directionLocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (directionLocked) {
                    // Returning false without calling super means the pager does not move for the
                    // rest of the locked gesture.
                    return false;//方向已经定了，那么不响应点击事件
                }
                break;
            case MotionEvent.ACTION_UP:
                slideDirection = 0;
                slideListener.onSlideOffset(true, 0);
                // Falls through to default, which only breaks.
                directionLocked = false;
            default:
                break;
        }

        // getAction() is compared unmasked in the switch. Here the masked action is compared, so
        // every further finger's down, whatever its index bits, is consumed without paging. Its
        // up reaches the pager, which then hands the drag to a finger still down.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Called from the constructor; gestureDetector must exist before any touch, since onTouchEvent
     * uses it unguarded.
     */
    public final void initGestureDetector(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        gestureDetector = new GestureDetectorCompat(context,
                new PagerGestureListener(this));
    }

    /**
     * Within this class only onSlideOffset is called, always as (true, 0), on down and up.
     */
    public interface SlideListener {
        /**
         * 滑动状态变化回调
         *
         * @param isFinish true：结束滑动  false：正在滑动
         */
        void onSlideStateChanged(boolean isFinish);

        /**
         * 滑动过程中的偏移量
         *
         * @param isFinish true：结束滑动  false：正在滑动
         */
        void onSlideOffset(boolean isFinish, float offset);
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

}
