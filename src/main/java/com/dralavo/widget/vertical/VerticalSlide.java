/*
 * Three full-size pages stacked in one column: after the first layout one sits on screen and the
 * others lie a page height above and below it. ViewDragHelper captures whichever page is touched
 * and moves it at half the finger speed, and onViewPositionChanged drags the other two along. On
 * release a per-page settle method picks a target top of -pageHeight, 0 or pageHeight from
 * distance, velocity and the state fields, and may first relay a neighbour directly above or below
 * the released page. notifyPageDragged then tells the listener, and computeScroll runs the settle
 * animation and updates currentPage.
 */
package com.dralavo.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/** 三页竖向滑动切换 */
public class VerticalSlide extends ViewGroup {
    /**
     * Captured from children 0, 1 and 2 on the first layout; the rest of the class assumes all
     * three are set.
     */
    public View firstPage,secondPage,thirdPage; // 本类只处理 3 个竖向滑动页面
    /**
     * pageHeight stays 0 until the first layout and also serves as the initialised flag.
     * currentPage is 0, 1 or 2 for the page whose top sits at 0.
     */
    public int pageHeight, currentPage;
    /**
     * Given in dp here and converted to pixels in the constructor.
     */
    public int edgeThreshold = 60; // 判定翻页的拖动距离阈值
    /**
     * Read at release time: when false, a settle toward the missing neighbour becomes a snap back.
     */
    public boolean hasPrePage = true,hasNextPage = true;
    /**
     * Always rewritten together to one of the triples (1,2,3), (3,1,2) or (2,3,1); each settle
     * method branches on the released page's own value.
     */
    public int stateFirst = 1,stateSecond = 2,stateThird = 3;

    public ViewDragHelper dragHelper;
    public GestureDetectorCompat gestureDetector;

    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            // Makes the detector report true only for scroll events whose vertical distance
            // exceeds the horizontal one; down events get the default false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        /** 所有子View都可被拖动 */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any touched child is captured, not only the page on screen.
            return true;
        }

        /** 被拖动的页面位置变化时，其余两页跟随移动 */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The helper has already moved the dragged page; offsetting the other two by the same
            // dy keeps the three pages a rigid column.
            if(changedView == firstPage) { // 移动第一页
                secondPage.offsetTopAndBottom(dy);
                thirdPage.offsetTopAndBottom(dy);
            } else if(changedView == secondPage) { // 移动第二页
                firstPage.offsetTopAndBottom(dy);
                thirdPage.offsetTopAndBottom(dy);
            } else { // 移动第三页
                firstPage.offsetTopAndBottom(dy);
                secondPage.offsetTopAndBottom(dy);
            }
            ViewCompat.postInvalidateOnAnimation(VerticalSlide.this);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero vertical range lets ViewDragHelper count vertical movement past its touch
            // slop as a drag of this child.
            return child.getHeight();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Ignores the proposed top and moves by half the finger motion with no bounds; integer
            // division drops remainders, so dy 3 moves 1 px and dy 1 moves nothing.
            return child.getTop() + dy / 2; // 按一半的拖动距离移动
        }

        /** 当拖动结束后(如手指抬起时)调用 */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // 根据释放的页面及其当前状态计算目标位置
            int pageTopEdge;
            // Each page has its own settle method; each returns -pageHeight, pageHeight or the
            // passed 0, which means a snap back.
            if(releasedChild == firstPage) { // 第一页
                pageTopEdge = computeThirdSettle(releasedChild, yvel, 0);
            } else if(releasedChild == secondPage) { // 第二页
                pageTopEdge = computeFirstSettle(releasedChild, yvel, 0);
            } else { // 第三页
                pageTopEdge = computeSecondSettle(releasedChild, yvel, 0);
            }

            // A positive target reveals the page above and is cancelled without a previous page; a
            // negative one is cancelled without a next page. A neighbour already relaid by the
            // settle method is not moved back here.
            if(pageTopEdge > 0 ? hasPrePage == false : pageTopEdge < 0 && hasNextPage == false) {
                // 无上一页或下一页时回弹到原来的位置
                pageTopEdge = 0;
            }
            // Runs before the animation starts, so neighbour tops are read at the release
            // position.
            notifyPageDragged(releasedChild, pageTopEdge);

            if(pageListener != null) {
                // onPageSettled fires only for a snap back to 0; page changes are reported through
                // notifyPageDragged.
                if(pageTopEdge == 0) {
                    pageListener.onPageSettled(releasedChild);
                }
            }

            // smoothSlideViewTo only starts the settle; computeScroll advances it on later frames,
            // and onViewPositionChanged keeps the other pages in step.
            if(dragHelper.smoothSlideViewTo(releasedChild, 0, pageTopEdge)) {
                ViewCompat.postInvalidateOnAnimation(VerticalSlide.this);
            }
        }

    }

    @Override
    public void computeScroll() {
        // Advances the settle by one step per frame and keeps requesting frames while more
        // remains.
        if(dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);

            // currentPage changes only on frames where settling continues; pages are tested in the
            // order third, second, first.
            if(thirdPage.getTop() == 0){
                currentPage = 2;
            }else if(secondPage.getTop() == 0){
                currentPage = 1;
            }else if(firstPage.getTop() == 0){
                currentPage = 0;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True only for scroll events that are more vertical than horizontal, per
        // ScrollGestureListener; the detector sees every event so it can track the gesture.
        boolean horizontalGesture = gestureDetector.onTouchEvent(ev);
        boolean helperIntercept = false;
        try {
            // An exception from the helper is printed and leaves interception off for this event.
            helperIntercept = dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both must agree: a vertical scroll that the drag helper would also capture.
        return horizontalGesture && helperIntercept;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first three children are used and at least three must exist; the tags 0, 1 and
        // 2 record their original order.
        if (firstPage == null) {
            firstPage = getChildAt(0);
            firstPage.setTag(0);
        }
        if (secondPage == null) {
            secondPage = getChildAt(1);
            secondPage.setTag(1);
        }
        if (thirdPage == null) {
            thirdPage = getChildAt(2);
            thirdPage.setTag(2);
        }

        // 初始化时,先将所有的子View进行layout,然后移动它们的位置
        if (pageHeight == 0) {
            // Every page first gets the full size of this view at the origin; then the first
            // shifts one page up and the third one page down, e.g. to -1920 and 1920 with 1920 px
            // pages. If the first page measures zero height, this setup repeats on the next
            // layout.
            firstPage.layout(0, 0, right - left, bottom - top);
            secondPage.layout(0, 0, right - left, bottom - top);
            thirdPage.layout(0, 0, right - left, bottom - top);

            currentPage = 1;
            pageHeight = firstPage.getMeasuredHeight();
            firstPage.offsetTopAndBottom(-pageHeight);
            thirdPage.offsetTopAndBottom(pageHeight);
        } else {
            // Later passes re-lay each page at its current bounds, so drag offsets and relayouts
            // from the settle methods survive a layout request.
            firstPage.layout(firstPage.getLeft(), firstPage.getTop(), firstPage.getRight(), firstPage.getBottom());
            secondPage.layout(secondPage.getLeft(), secondPage.getTop(), secondPage.getRight(), secondPage.getBottom());
            thirdPage.layout(thirdPage.getLeft(), thirdPage.getTop(), thirdPage.getRight(), thirdPage.getBottom());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each page is measured with the container's own specs, so all three get the same
        // constraints.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 把事件传递给ViewDragHelper，这个不可少
        try {
            // Feeding every event to the helper drives capture, dragging and release; its
            // exceptions are dropped. Returning true keeps the rest of the gesture coming here
            // after ACTION_DOWN.
            dragHelper.processTouchEvent(ev);
        } catch (Exception ignored) {}
        return true;
    }

    /**
     * Read at the next release by onViewReleased and by some branches of the settle methods before
     * a neighbour is relaid.
     */
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
    public void setHasPrePage(boolean hasPrePage) {
        this.hasPrePage = hasPrePage;
    }

    /**
     * May be null; every callback site checks for that.
     */
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /** 页面变化结算,如果滑动到下一页或者上一页，在这个方法可以回收就页面的资源，如果复原，可以再次请求新的View填充 */
    public interface PageListener {
        /**
         * From notifyPageDragged, onPageSlideUp fires for a positive target with the nearest page
         * above, and onPageSlideDown for a negative target with the nearest page below.
         */
        void onPageSlideUp(View view, View upperTarget);

        void onPageSlideDown(View view, View lowerTarget);

        void onPageSettled(View view);
    }

    public PageListener pageListener;
    /**
     * Last pages picked by notifyPageDragged; they persist between calls, so when no candidate is
     * found the earlier value, or null, is passed on.
     */
    public View upperTarget, lowerTarget;

    // 释放第二页时计算目标位置
    public final int computeFirstSettle(View releasedChild, float yvel, int top) {
        int pageTopEdge;
        // Branches on the released second page's state. Dragging down past edgeThreshold gives
        // pageHeight; flinging up faster than 6000 px/s or dragging up past it gives -pageHeight;
        // anything else returns top.
        if (stateSecond == 2) {
            if (releasedChild.getTop() > edgeThreshold) {// 向下拖动超过阈值
                pageTopEdge = pageHeight;
            } else if (yvel < -6000 || releasedChild.getTop() < -edgeThreshold) {// 向上快速滑动或拖动超过阈值
                pageTopEdge = (-pageHeight) ;
            } else {
                pageTopEdge = top;
            }
        } else if (stateSecond == 1) {
            if (yvel < -6000 || releasedChild.getTop() < -edgeThreshold) {// 向上快速滑动或拖动超过阈值
                pageTopEdge = (-pageHeight) ;
            } else if (hasPrePage && releasedChild.getTop() > edgeThreshold) {// 向下拖动超过阈值,把第一页移到当前页上方
                // Places the first page directly above the released one, its bottom on the
                // released top; e.g. a released top of 200 with 1920 px pages lays it at
                // -1720..200. The states then reset to (1,2,3).
                firstPage.layout(0, -pageHeight + releasedChild.getTop(), firstPage.getMeasuredWidth(), releasedChild.getTop());

                stateFirst = 1;
                stateSecond = 2;
                stateThird = 3;
                pageTopEdge = pageHeight;
            } else {
                pageTopEdge = top;
            }
        } else {
            if (releasedChild.getTop() > edgeThreshold) {// 向下拖动超过阈值
                pageTopEdge = pageHeight;
            } else if (hasNextPage && (yvel < -6000 || releasedChild.getTop() < -edgeThreshold)) {// 向上翻页,把第三页移到当前页下方
                // Places the third page directly below the released one, so the upward settle
                // brings it on screen.
                thirdPage.layout(0, pageHeight + releasedChild.getTop(), thirdPage.getMeasuredWidth(), (pageHeight * 2 + releasedChild.getTop()));
                stateFirst = 1;
                stateSecond = 2;
                stateThird = 3;
                pageTopEdge = (-pageHeight) ;
            } else {
                pageTopEdge = top;
            }
        }
        return pageTopEdge;
    }

    // 释放第三页时计算目标位置
    public final int computeSecondSettle(View releasedChild, float yvel, int top) {
        int pageTopEdge;
        // Same targets as the other settle methods, chosen by the third page's state.
        if (stateThird == 2) {
            if (releasedChild.getTop() > edgeThreshold) {// 向下拖动超过阈值
                pageTopEdge = pageHeight;
            } else if (yvel < -6000 || releasedChild.getTop() < -edgeThreshold) {// 向上快速滑动或拖动超过阈值
                pageTopEdge = (-pageHeight) ;
            } else {
                pageTopEdge = top;
            }
        } else if (stateThird == 1) {
            if (yvel < -6000 || releasedChild.getTop() < -edgeThreshold) {// 向上快速滑动或拖动超过阈值
                pageTopEdge = (-pageHeight) ;
            } else if (hasPrePage && releasedChild.getTop() > edgeThreshold) {// 向下拖动超过阈值,把第二页移到当前页上方
                // Moves the second page directly above the released third page before it settles
                // downward; the states become (3,1,2).
                secondPage.layout(0, -pageHeight + releasedChild.getTop(), secondPage.getMeasuredWidth(), releasedChild.getTop());
                stateFirst = 3;
                stateSecond = 1;
                stateThird = 2;
                pageTopEdge = pageHeight;
            } else {
                pageTopEdge = top;
            }
        } else if (stateThird == 3) {
            // In this state a downward fling faster than 6000 px/s also counts, besides the
            // threshold drag.
            if (yvel > 6000 || releasedChild.getTop() > edgeThreshold) { // 向下快速滑动或拖动超过阈值
                pageTopEdge = pageHeight;
            } else if (yvel < -6000 || releasedChild.getTop() < -edgeThreshold) {// 向上翻页,把第一页移到当前页下方
                // Lays the first page over the released one, then shifts it a page down so it sits
                // just below; e.g. a released top of -150 with 1920 px pages ends at 1770..3690.
                firstPage.layout(0, releasedChild.getTop(), firstPage.getMeasuredWidth(), pageHeight + releasedChild.getTop());
                firstPage.offsetTopAndBottom(pageHeight);
                stateFirst = 3;
                stateSecond = 1;
                stateThird = 2;
                pageTopEdge = (-pageHeight) ;
            } else {
                pageTopEdge = top;
            }
        } else {
            // With a state outside 1 to 3, the page returns to top.
            pageTopEdge = top;
        }
        return pageTopEdge;
    }

    // 释放第一页时计算目标位置
    public final int computeThirdSettle(View releasedChild, float yvel, int top) {
        int pageTopEdge;
        // Same targets again, chosen by the first page's state.
        if (stateFirst == 1) {
            if (yvel < -6000 || releasedChild.getTop() < -edgeThreshold) {// 向上快速滑动或拖动超过阈值
                pageTopEdge = (-pageHeight) ;
            } else if (hasPrePage && releasedChild.getTop() > edgeThreshold) {// 向下拖动超过阈值,把第三页移到当前页上方
                // Puts the third page directly above the released first page for a downward
                // settle; the states become (2,3,1).
                thirdPage.layout(0, -pageHeight + releasedChild.getTop(), thirdPage.getMeasuredWidth(), releasedChild.getTop());
                stateFirst = 2;
                stateSecond = 3;
                stateThird = 1;
                pageTopEdge = pageHeight;
            } else {
                pageTopEdge = top;
            }
        } else if (stateFirst == 2) {
            if (releasedChild.getTop() > edgeThreshold) { // 向下拖动超过阈值
                pageTopEdge = pageHeight;
            } else if (yvel < -6000 || releasedChild.getTop() < -edgeThreshold) {// 向上快速滑动或拖动超过阈值
                pageTopEdge = (-pageHeight) ;
            } else {
                pageTopEdge = top;
            }
        } else {
            if (releasedChild.getTop() > edgeThreshold) { // 向下拖动超过阈值
                pageTopEdge = pageHeight ;
            } else if (hasNextPage && (yvel < -6000 || releasedChild.getTop() < -edgeThreshold)) {// 向上翻页,把第二页移到当前页下方
                // Puts the second page directly below the released first page for an upward
                // settle; its width comes from the first page's measurement.
                secondPage.layout(0, pageHeight + releasedChild.getTop(), firstPage.getMeasuredWidth(), (pageHeight * 2 + releasedChild.getTop()));

                stateFirst = 2;
                stateSecond = 3;
                stateThird = 1;
                pageTopEdge = -pageHeight ;
            } else {
                pageTopEdge = top ;
            }
        }
        return pageTopEdge;
    }

    public final void notifyPageDragged(View draggedChild, int pageTopEdg) {
        // Negative target: the dragged page leaves upward. Of the other two pages, the one with a
        // positive top wins when their signs differ, otherwise the smaller of two positive tops;
        // e.g. tops 1920 and 3840 pick the first, tops -1920 and 1920 the latter. If neither lies
        // below, lowerTarget keeps its old value.
        if (pageTopEdg < 0) {
            // 当前页向上移出：在另外两页中找出位于下方且最靠近屏幕的一页
            if (draggedChild == firstPage) {
                int thirdTop = thirdPage.getTop();
                int secondTop = secondPage.getTop();
                if (secondTop * thirdTop < 0) {
                    if (secondTop > 0) {
                        lowerTarget = secondPage;
                    } else {
                        lowerTarget = thirdPage;
                    }
                } else {
                    if (secondTop > 0 && thirdTop > 0) {
                        if (secondTop < thirdTop) {
                            lowerTarget = secondPage;
                        } else {
                            lowerTarget = thirdPage;
                        }
                    }
                }
            } else if (draggedChild == secondPage) {
                int thirdTop = thirdPage.getTop();
                int firstTop = firstPage.getTop();
                if (firstTop * thirdTop < 0) {
                    if (firstTop > 0) {
                        lowerTarget = firstPage;
                    } else {
                        lowerTarget = thirdPage;
                    }
                } else {
                    if (firstTop > 0 && thirdTop > 0) {
                        if (firstTop < thirdTop) {
                            lowerTarget = firstPage;
                        } else {
                            lowerTarget = thirdPage;
                        }
                    }
                }
            } else { // 第三页
                int secondTop = secondPage.getTop();
                int firTop = firstPage.getTop();
                if (firTop * secondTop < 0) {
                    if (firTop > 0) {
                        lowerTarget = firstPage;
                    } else {
                        lowerTarget = secondPage;
                    }
                } else {
                    if (firTop > 0 && secondTop > 0) {
                        if (firTop < secondTop) {
                            lowerTarget = firstPage;
                        } else {
                            lowerTarget = secondPage;
                        }
                    }
                }
            }
            // A page leaving upward is reported through onPageSlideDown.
            if (pageListener != null) {
                pageListener.onPageSlideDown(draggedChild, lowerTarget);
            }
        } else if (pageTopEdg > 0) {
            // 当前页向下移出：在另外两页中找出位于上方且最靠近屏幕的一页
            if (draggedChild == firstPage) {
                // Positive target, the mirror case: the other page with a negative top wins, or
                // the larger of two negative tops; e.g. -1920 beats -3840.
                int thirdTop = thirdPage.getTop();
                int secondTop = secondPage.getTop();
                if (thirdTop * secondTop < 0) {
                    if (thirdTop < 0) {
                        upperTarget = thirdPage;
                    } else {
                        upperTarget = secondPage;
                    }
                } else {
                    if (thirdTop < 0 && secondTop < 0) {
                        if (thirdTop > secondTop) {
                            upperTarget = thirdPage;
                        } else {
                            upperTarget = secondPage;
                        }
                    }
                }
            } else if (draggedChild == secondPage) {
                int firTop = firstPage.getTop();
                int thirdTop = thirdPage.getTop();
                if (thirdTop * firTop < 0) {
                    if (thirdTop < 0) {
                        upperTarget = thirdPage;
                    } else {
                        upperTarget = firstPage;
                    }
                } else {
                    if (thirdTop < 0 && firTop < 0) {
                        if (thirdTop > firTop) {
                            upperTarget = thirdPage;
                        } else {
                            upperTarget = firstPage;
                        }
                    }
                }
            } else { // 第三页
                int firTop = firstPage.getTop();
                int secondPageTop = secondPage.getTop();
                if (firTop * secondPageTop < 0) {
                    if (secondPageTop < 0) {
                        upperTarget = secondPage;
                    } else {
                        upperTarget = firstPage;
                    }
                } else {
                    if (firTop < 0 && secondPageTop < 0) {
                        if (secondPageTop > firTop) {
                            upperTarget = secondPage;
                        } else {
                            upperTarget = firstPage;
                        }
                    }
                }
            }
            // A zero target reaches neither branch, so a snap back triggers no slide callback.
            if (pageListener != null) {
                pageListener.onPageSlideUp(draggedChild, upperTarget);
            }
        }
    }

    public VerticalSlide(Context context) {
        this(context, null);
    }

    public VerticalSlide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlide(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Converts the 60 dp default to pixels, e.g. 120 px at density 2.
        edgeThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeThreshold, getResources().getDisplayMetrics());

        // Sensitivity 10 shrinks the helper's touch slop to a tenth, so a drag starts after very
        // little movement.
        dragHelper = ViewDragHelper.create(this, 10, new DragCallback());
        // 初始化ViewDragHelper并实现回调以处理触摸事件

        // 开启底部边缘跟踪
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        gestureDetector = new GestureDetectorCompat(getContext(), new ScrollGestureListener());
        // The first layout pass sets this again.
        currentPage = 1; // 默认显示中间页
    }

}
