/*
 * Follows a ViewPager's scroll and repaints a sliding marker. setGViewPager registers the view as
 * a page-change listener and seeds the position from the pager's current page. Each onPageScrolled
 * call stores the page index and offset through updatePosition and invalidates, and onDraw hands
 * the stored pair to the subclass's drawSlider. Subclasses read the pager through getViewPager
 * once it is set.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class GViewPagerSlider extends View implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    /**
     * Holds the left page of the visible pair, with positionOffset as the fraction (0 up to below
     * 1) to which the next page is revealed, as reported by onPageScrolled.
     */
    public int currentPosition;
    public float positionOffset;

    public GViewPagerSlider(Context context) {
        super(context);
        reset();
    }

    public GViewPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public GViewPagerSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reset();
    }

    public final void reset() {
        currentPosition = 0;
        positionOffset = 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSlider(canvas, currentPosition, positionOffset);
    }

    public abstract void drawSlider(Canvas canvas, int currentPosition, float positionOffset);

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updatePosition(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setGViewPager(ViewPager viewPager) {
        // Passing the same pager again does nothing, so its listener is never registered twice.
        if (this.viewPager == viewPager) {
            return;
        }

        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // Unregisters from the old pager so its scrolls stop driving this view.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        this.currentPosition = this.viewPager.getCurrentItem();
        // The offset is reset so the marker starts resting exactly on the current page.
        this.positionOffset = 0;
        invalidate();
    }

    public final void updatePosition(int position, float positionOffset) {
        this.currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }
}
