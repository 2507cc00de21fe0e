package com.bi.baseui.banner.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ui.banner.pager.LoopPagerAdapter;

/**
 * Pager of a looping banner (a LoopPagerAdapter): when it reaches either end of the repeated
 * pages, the adapter moves it to the first or last page of the middle round, so it never stops.
 */
public class CBLoopViewPager extends ViewPager {

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int realCount() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter<?>) adapter).getRealCount() : 0;
    }

    private boolean looping() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopPagerAdapter && ((LoopPagerAdapter<?>) adapter).looping;
    }

    /**
     * The first item of the middle round when looping, else 0.
     */
    public int getFristItem() {
        return looping() ? realCount() * 150 : 0;
    }

    /**
     * The last item of the middle round when looping, else the last item.
     */
    public int getLastItem() {
        return looping() ? realCount() * 150 + realCount() - 1 : realCount() - 1;
    }
}
