/*
 * Turns vertical drags over a layout with a collapsible header into start, move and end callbacks
 * on a listener. onLayoutInterceptTouchEvent records where the gesture went down and decides
 * whether a vertical move has begun. That decision uses the header state, the listener's answers,
 * the touch slop and the touch position. onLayoutTouchEvent sends each event back through the
 * intercept logic until a move has begun; after that it reports per-event Y deltas and, on
 * release, the fling velocity. Both methods share the gesture fields, and resetTouch clears them
 * on up or cancel.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.yy.mobile.util.log.MLog;

public class ViewPagerTopHeaderHelper {

    public static final String TAG = "ViewPagerTopHeaderHelper";

    public int mTouchSlop;
    public int mMinimumFlingVelocity;
    public int mMaximumFlingVelocity;

    public VelocityTracker mVelocityTracker;
    public float mInitialMotionX;
    public float mInitialMotionY;
    public float mLastMotionY;
    public boolean mIsBeingMove;
    /**
     * Starts as expanded until setHeaderExpand changes it; it decides which drag direction may
     * start a move and whether a touch below the header is ignored.
     */
    public boolean mIsHeaderExpand = true;
    /**
     * Set on a down seen by onLayoutTouchEvent; while set, events are sent through the intercept
     * logic until a move begins.
     */
    public boolean mHandlingTouchEventFromDown;
    /**
     * Cached by each intercept call so onLayoutTouchEvent can pass the same height back when it
     * sends events through the intercept logic.
     */
    public int mHeaderHeight;

    public OnViewPagerTouchListener mListener;

    public static interface OnViewPagerTouchListener {
        boolean isViewBeingDragged(MotionEvent event);

        boolean isSlidingTop(MotionEvent event);

        void onMoveStarted(float currY);

        void onMove(float currY, float dy);

        void onMoveEnded(boolean isFling, float yVelocity);
    }

    /**
     * Leaves slop and fling thresholds at zero and sets no listener, so those fields must be
     * assigned before touch events arrive.
     */
    public ViewPagerTopHeaderHelper() {

    }

    /**
     * Thresholds come from the device's scaled ViewConfiguration values, so slop and velocities
     * are in pixels for this screen density.
     */
    public ViewPagerTopHeaderHelper(Context context, OnViewPagerTouchListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        mListener = listener;
    }

    /**
     * Sets -1 as the "unset" marker for both Y fields: the intercept path tests mInitialMotionY >
     * 0, and onMove turns a -1 last Y into a zero delta; the tracker goes back to its pool.
     */
    private void resetTouch() {
        mIsBeingMove = false;
        mHandlingTouchEventFromDown = false;
        mLastMotionY = mInitialMotionY = -1.0f;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public boolean getHeaderExpand() {
        return mIsHeaderExpand;
    }

    public void setHeaderExpand(boolean state) {
        mIsHeaderExpand = state;
    }

    public float getInitialMotionY() {
        return mInitialMotionY;
    }

    public float getLastMotionY() {
        return mLastMotionY;
    }

    /**
     * Returns true once a vertical move has been claimed, so the caller can take over the rest of
     * the gesture.
     */
    public boolean onLayoutInterceptTouchEvent(MotionEvent event, int headerHeight) {
        this.mHeaderHeight = headerHeight;
        final float x = event.getX();
        final float y = event.getY();
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if(!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "onLayoutInterceptTouchEvent MotionEvent.ACTION_MOVE = 2  mListener.isSlidingTop(event) = "
                            + mListener.isSlidingTop(event) + "  y = " + y + " headerHeight = "
                            + headerHeight + " y - headerHeight = " + (y - headerHeight));
                }
                // Gives up when the header is expanded, the listener is not sliding top and the
                // touch is at or below the header; for example expanded, y=300 and
                // headerHeight=200 returns false. It also gives up whenever the header is
                // collapsed and the listener is not sliding top.
                if (!(!mListener.isSlidingTop(event) && mIsHeaderExpand && y >= headerHeight)
                        && !(!mIsHeaderExpand && !mListener.isSlidingTop(event))) {
                    // The > 0 test rejects the -1 reset marker, and with it a down recorded
                    // exactly at y=0.
                    if (!mIsBeingMove && mInitialMotionY > 0) {
                        final float yDx = y - mInitialMotionY;
                        final float xDx = x - mInitialMotionX;
                        if(!MLog.isLogLevelAboveDebug()) {
                            MLog.debug(TAG, "onLayoutInterceptTouchEvent yDiff = " + yDx + "  xDiff = " + xDx);
                        }
                        // Collapsed header: start on a downward drag past the slop; expanded: on any upward drag
                        if ((!mIsHeaderExpand && yDx > mTouchSlop) || (mIsHeaderExpand && yDx < 0)) {
                            if(!MLog.isLogLevelAboveDebug()) {
                                MLog.debug(TAG, "onLayoutInterceptTouchEvent Math.abs(yDiff) = " + Math.abs(yDx)
                                        + "  Math.abs(xDiff) = " + Math.abs(xDx));
                            }
                            // The drag must be mostly vertical: yDx=-30 and xDx=10 starts a move,
                            // while yDx=-5 and xDx=20 does not.
                            if (Math.abs(yDx) > Math.abs(xDx)) {
                                mIsBeingMove = true;
                                if(!MLog.isLogLevelAboveDebug()) {
                                    MLog.debug(TAG, "onLayoutInterceptTouchEvent MotionEvent.ACTION_MOVE  mIsBeingMove = "
                                            + mIsBeingMove);
                                }
                                mListener.onMoveStarted(y);
                            }
                        }
                    }
                } else {
                    if(!MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, "onLayoutInterceptTouchEvent MotionEvent.ACTION_MOVE return false ");
                    }
                    return false;
                }
                break;
            }
            // A down only records the start point; a move can begin on a later ACTION_MOVE.
            case MotionEvent.ACTION_DOWN: {
                mInitialMotionX = x;
                mInitialMotionY = y;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // No velocity is tracked on this path, so a claimed move ends as a non-fling with zero
            // velocity.
            case MotionEvent.ACTION_UP: {
                if (mIsBeingMove) {
                    mListener.onMoveEnded(false, 0.0f);
                }
                resetTouch();
                break;
            }
        }
        if(!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "onLayoutInterceptTouchEvent action = " + action + " mIsBeingMove = " + mIsBeingMove);
        }
        return mIsBeingMove;
    }

    public boolean onLayoutTouchEvent(MotionEvent event) {
        if(!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "onLayoutTouchEvent MotionEvent = " + event.getAction());
        }

        // Compares the raw action, which works because ACTION_DOWN carries no pointer-index bits.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mHandlingTouchEventFromDown = true;
        }
        if (mHandlingTouchEventFromDown) {
            if(!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "onLayoutTouchEvent mIsBeingMove3 = " + mIsBeingMove);
            }
            // Until a move starts, every event is consumed and sent through the intercept logic,
            // and the velocity tracker is not fed.
            if (!mIsBeingMove) {
                onLayoutInterceptTouchEvent(event, mHeaderHeight);
                return true;
            } else {
                // This is the first event after the move began, so it leaves replay mode and seeds
                // mLastMotionY. A following ACTION_MOVE at the same Y therefore reports no onMove,
                // and the next delta is measured from here.
                mHandlingTouchEventFromDown = false;
                mLastMotionY = event.getY();
            }
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        // The masked action lets a secondary pointer lifting match ACTION_POINTER_UP whatever its
        // index.
        final int action = event.getActionMasked();
        final int count = event.getPointerCount();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final float y = event.getY();
                if(!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "onLayoutTouchEvent MotionEvent.ACTION_MOVE y =  " + y
                            + " mLastMotionY = " + mLastMotionY);
                }
                if (mIsBeingMove && y != mLastMotionY) {
                    // Delta from the previous reported Y, for example last 100 and y 112 gives dy
                    // 12; the -1 marker gives 0.
                    float yDx = mLastMotionY != -1 ? y - mLastMotionY : 0.0f;
                    if(!MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, "onLayoutTouchEvent MotionEvent.ACTION_MOVE y =  " + y + " yDx = " + yDx);
                    }
                    mListener.onMove(y, yDx);
                    mLastMotionY = y;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mIsBeingMove) {
                    final float yVelocity;
                    boolean isFling = false;
                    if (action == MotionEvent.ACTION_UP) {
                        VelocityTracker velocityTracker = mVelocityTracker;
                        final int pointerId = event.getPointerId(0);
                        // Units of 1000 give pixels per second, capped at the maximum fling
                        // velocity.
                        velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                        yVelocity = velocityTracker.getYVelocity(pointerId);
                        // With a minimum of 50 px/s, a yVelocity of -800 counts as a fling in
                        // either direction.
                        if (Math.abs(yVelocity) > mMinimumFlingVelocity) {
                            isFling = true;
                        }
                    } else {
                        // A cancel ends the move without fling and reports zero velocity.
                        yVelocity = 0.0f;
                    }
                    mListener.onMoveEnded(isFling, yVelocity);
                }
                resetTouch();
                break;
            }
            // When one pointer lifts, its velocity is compared with each remaining pointer's
            // velocity.
            case MotionEvent.ACTION_POINTER_UP: {
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                final int index = event.getActionIndex();
                final int id = event.getPointerId(index);
                final float velX = mVelocityTracker.getXVelocity(id);
                final float velY = mVelocityTracker.getYVelocity(id);

                // Drop the tracked velocity if a remaining pointer moves against the lifted one
                for (int i = 0; i < count; i++) {
                    if (i == index) {
                        continue;
                    }

                    final int pointerId = event.getPointerId(i);
                    final float x =
                            mVelocityTracker.getXVelocity(pointerId) * velX
                                    + mVelocityTracker.getYVelocity(pointerId) * velY;
                    // A negative dot product means the two pointers move in opposing directions,
                    // for example lifted (0,500) and remaining (0,-200) give -100000. In that case
                    // the mixed tracked velocity is cleared so it cannot produce a false fling.
                    if (x < 0) {
                        mVelocityTracker.clear();
                        break;
                    }
                }
                break;
            }
        }
        return true;
    }

}
