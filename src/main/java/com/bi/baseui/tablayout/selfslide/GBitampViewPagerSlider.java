/*
 * Draws a bitmap under the tab row to mark the ViewPager's current page. Attributes supply the
 * bitmap, a scale type and a horizontal padding. GViewPagerSlider passes the scroll position into
 * drawSlider, which picks drawCentered for FIT_CENTER and drawStretched for every other scale
 * type. Both methods split the view width evenly among the adapter's pages, so the slider lines up
 * with the tabs when both have the same width.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bi.baseui.R;

import log.util.KLog;

public class GBitampViewPagerSlider extends GViewPagerSlider {

    public Bitmap bitmap;
    public Paint paint;
    public int scaleType;
    public float horizontalPadding;

    public GBitampViewPagerSlider(Context context) {
        super(context);
        initAttributes(null);
    }

    public GBitampViewPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public GBitampViewPagerSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        // Without attributes the method returns early, leaving bitmap and paint null until
        // setSliderDrawable and setPaint supply them.
        if (attrs == null) {
            KLog.error("PageSlider", "please set attrs !");
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GBitmapViewPagerSlider);
        // The cast requires the sliderDrawable attribute to resolve to a BitmapDrawable.
        BitmapDrawable sliderDrawable = (BitmapDrawable) typedArray.getDrawable(R.styleable.GBitmapViewPagerSlider_sliderDrawable);
        // The scale type is kept as an enum ordinal, defaulting to FIT_CENTER, and drawSlider
        // compares it against ordinals.
        scaleType = typedArray.getInt(R.styleable.GBitmapViewPagerSlider_android_scaleType, ImageView.ScaleType.FIT_CENTER.ordinal());
        horizontalPadding = typedArray.getDimension(R.styleable.GBitmapViewPagerSlider_sliderHorziontalPadding, 0);
        typedArray.recycle();

        this.bitmap = sliderDrawable.getBitmap();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        //抗锯齿
        paint.setAntiAlias(true);
    }

    @Override
    public void drawSlider(Canvas canvas, int currentPosition, float positionOffset) {
        if (scaleType == ImageView.ScaleType.FIT_CENTER.ordinal()) {
            drawCentered(canvas, currentPosition, positionOffset);
        } else {
            drawStretched(canvas, currentPosition, positionOffset);
        }
    }

    public final void drawCentered(Canvas canvas, int currentPosition, float positionOffset) {
        int sliderWidth = bitmap.getWidth();
        int itemCount = getViewPager().getAdapter().getCount();
        float currentItemXOffset = (float) getMeasuredWidth() / itemCount;
        // Keeps the bitmap at its own width, centred in each page's slot; the slot width equals
        // sliderWidth plus both paddings. With a 300 px view, 3 pages and a 40 px bitmap, the slot
        // is 100 px and the padding 30 px, so at position 1 and offset 0.5 the left edge lands at
        // 100 + 30 + 50 = 180.
        float currentItemXPadding = (currentItemXOffset - sliderWidth) / 2;


        float itemWidth = sliderWidth + 2 * currentItemXPadding;
        float currentItemOffsetXPadding = itemWidth * positionOffset;
        float postionOffsetInPixels = currentPosition * itemWidth + currentItemXPadding + currentItemOffsetXPadding;

        canvas.drawBitmap(bitmap, postionOffsetInPixels, 0, paint);
    }

    public final void drawStretched(Canvas canvas, int currentPosition, float positionOffset) {
        int itemCount = getViewPager().getAdapter().getCount();
        if (itemCount == 0) {
            return;
        }
        // Integer division, so any remainder pixels at the right end are never covered.
        int itemWidth = getMeasuredWidth() / itemCount;
        float currentItemXOffset = (float) itemWidth * positionOffset;
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Stretches the bitmap across its page slot, less horizontalPadding on each side, and over
        // the full view height. With 300 px, 3 pages and 10 px padding, position 1 at offset 0.5
        // gives left 50 + 100 + 10 = 160 and right 50 + 100 + 100 - 10 = 240.
        RectF dst = new RectF(currentItemXOffset + currentPosition * itemWidth + horizontalPadding,
                0,
                currentItemXOffset + currentPosition * itemWidth + itemWidth - horizontalPadding,
                getMeasuredHeight());
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setSliderDrawable(BitmapDrawable sliderDrawable) {
        this.bitmap = sliderDrawable.getBitmap();
    }

    /**
     * horizontalPadding is read only by drawStretched.
     */
    public void setSliderHorziontalPadding(float paddingInDp) {
        this.horizontalPadding = paddingInDp;
    }
}
