/*
 * Base for a row or column of tab views kept in step with a ViewPager. setViewPager registers the
 * indicator as the pager's page-change listener and calls populateTabs. populateTabs asks the
 * subclass's createTabView for one view per adapter page, adds each through addTab with a touch
 * listener, then marks the pager's current page as selected. While the user swipes, onPageScrolled
 * moves the selected state to whichever page is more than 70% revealed, and touching a tab sets
 * the pager's page directly. mViewPager must be set before populateTabs runs or a tab is touched.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 *   ViewPagerIndicator 最终实现差不多分为两步：判断切换那个index下的title / 画出滑动块
 */
public abstract class GBaseViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Called only when a tab is pressed while its page is already the pager's current page.
     */
    public OnTabReselectedListener mOnTabReselectedListener;

    public ViewPager mViewPager;

    // 当前位置
    public int mCurrentItem = 0;

    public GBaseViewPagerIndicator(Context context) {
        super(context);
        initLargestChild();
    }

    public GBaseViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLargestChild();
    }

    public final void initLargestChild() {
        try {
            // Sets LinearLayout's private flag for measuring with the largest child through
            // reflection; if the field cannot be found or set, the exception is printed and the
            // layout keeps its default measuring.
            Field mUseLargestChild = LinearLayout.class.getDeclaredField("mUseLargestChild");
            mUseLargestChild.setAccessible(true);
            mUseLargestChild.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addTab(int index, View tabView) {
        tabView.setOnTouchListener(new TabClickListener(index));
        // Zero size along the orientation with weight 1 gives every tab an equal share of the row
        // or column, e.g. three tabs in a 300 px row get 100 px each.
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        } else {
            addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public abstract View createTabView(int position, ViewPager viewPager);

    public void populateTabs() {
        removeAllViews();
        int count = mViewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, createTabView(i, mViewPager));
        }
        // Runs after all tabs exist, because setCurrentItem only flags children that are already
        // added.
        setCurrentItem(mViewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position is the left page and the offset is how far the next page is revealed: at
        // position 2, an offset of 0.5 keeps tab 2 selected while 0.8 moves selection to tab 3;
        // the mCurrentItem checks skip redundant updates on each scroll frame.
        if (positionOffset < 0.7f) {
            if (mCurrentItem != position) {
                setCurrentItem(position);
            }
        }
        else {
            if (mCurrentItem != (position + 1)) {
                setCurrentItem(position + 1);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setCurrentItem(int item) {
        mCurrentItem = item;
        int tabCount = getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = getChildAt(i);
            // Exactly one child is selected when item is within range; an out-of-range item leaves
            // every tab unselected.
            boolean isSelected = (i == mCurrentItem);
            child.setSelected(isSelected);
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener onTabReselectedListener) {
        mOnTabReselectedListener = onTabReselectedListener;
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager is null");
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detaches from the previous pager so its scrolls no longer move this indicator's
        // selection.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        populateTabs();
    }

    protected class TabClickListener implements OnTouchListener {

        public int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 防乱滑
            if (event.getPointerCount() > 1) {
                return false;
            }
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Read before switching pages, so a press on the already-current tab can be
                    // told apart and reported as a reselect.
                    int oldSelected = mViewPager.getCurrentItem();
                    int newSelected = position;
                    mViewPager.setCurrentItem(newSelected);
                    if (oldSelected == newSelected && mOnTabReselectedListener != null) {
                        mOnTabReselectedListener.onTabReselected(newSelected);
                    }
                    // Consuming ACTION_DOWN selects the page on first touch and routes the rest of
                    // the gesture to this listener.
                    return true;
            }
            return false;
        }
    }

    //----------------------------------------
    // Custom Listeners
    //----------------------------------------
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

}
