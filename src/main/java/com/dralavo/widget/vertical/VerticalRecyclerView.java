/*
 * RecyclerView that hands a touch gesture to its parent only once it cannot scroll further in the
 * drag direction. On every event it first reads the first and last visible adapter positions from
 * its layout manager, merging per-span results for staggered grids. ACTION_DOWN then stores the
 * touch point and blocks parent interception, and ACTION_MOVE allows it again for a mostly
 * horizontal drag or a vertical drag toward an edge already reached.
 */
package com.dralavo.widget.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.widget.touch.scroll.VerticalScrollable;

/** 可不让父View截断滑动事件的多竖向 RecyclerView */
public class VerticalRecyclerView extends RecyclerView implements VerticalScrollable {

    /**
     * Read at the start of each event; a layout manager of another type leaves the previous values
     * in place.
     */
    public int lastVisibleItem, firstVisibleItem;
    /**
     * Edge results of the latest vertical ACTION_MOVE in that direction; both stay unchanged on
     * other events.
     */
    public boolean canScrollDown, canScrollUp;
    public float lastX, lastY;

    /**
     * Per-span buffers for StaggeredGridLayoutManager, allocated once with the span count seen on
     * first use and refilled on every event.
     */
    public int[] firstVisibleItems, lastVisibleItems;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A missing layout manager throws on every event. GridLayoutManager is tested first,
        // though as a LinearLayoutManager subclass it would read the same positions in the next
        // branch.
        LayoutManager manager = getLayoutManager();
        if(manager == null) {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        } else if(manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            lastVisibleItem = grid.findLastVisibleItemPosition();
            firstVisibleItem = grid.findFirstVisibleItemPosition();
        } else if(manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            lastVisibleItem = linear.findLastVisibleItemPosition();
            firstVisibleItem = linear.findFirstVisibleItemPosition();
        } else if(manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager stagger = (StaggeredGridLayoutManager) manager;
            if(firstVisibleItems == null){
                firstVisibleItems = new int[stagger.getSpanCount()];
                lastVisibleItems = new int[stagger.getSpanCount()];
            }
            stagger.findFirstVisibleItemPositions(firstVisibleItems);
            stagger.findLastVisibleItemPositions(lastVisibleItems);
            // Across spans the highest last position and the lowest first position give the
            // visible range.
            lastVisibleItem = findMax(lastVisibleItems);
            firstVisibleItem = findMin(firstVisibleItems);
        }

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
                boolean canScroll = true;
                if(scrollUpDown) {
                    if(dY > 0) {
                        // At the top only when position 0 is visible and the first child's top is
                        // at or below the view's top; padding is not considered.
                        canScrollUp = firstVisibleItem == 0 && getChildAt(0).getTop() >= 0;
                        canScroll = canScrollUp;
                    } else {
                        int count = manager.getChildCount();
                        int total = manager.getItemCount(); // 数据集的数目，如：viewCount
                        // At the bottom only with children, the final adapter position visible and
                        // the last child's bottom within the view height; e.g. 30 items need
                        // lastVisibleItem >= 29.
                        canScrollDown = count > 0 && lastVisibleItem >= total - 1 && getChildAt(getChildCount() - 1).getBottom() <= getHeight();
                        canScroll = canScrollDown;
                    }
                }
                // 已到边缘或横向滑动时交给父View处理
                getParent().requestDisallowInterceptTouchEvent(canScroll ? false : true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Largest entry, e.g. {7, 9, 8} gives 9; the array must hold at least one value.
     */
    public final int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value >= max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Smallest entry, e.g. {3, 1, 2} gives 1; the array must hold at least one value.
     */
    public final int findMin(int[] firstPositions) {
        int min = firstPositions[0];
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    public VerticalRecyclerView(Context context) {
        this(context, null);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
