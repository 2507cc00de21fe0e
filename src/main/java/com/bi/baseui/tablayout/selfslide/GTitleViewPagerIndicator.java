/*
 * Builds an indicator whose tabs are single-line, centred TextViews showing each adapter page's
 * title. The constructor with attributes reads text colour, size and paddings once. createTabView
 * applies them to every tab that the base class builds in populateTabs. The selected tab's look
 * comes from the ColorStateList reacting to the selected state the base class sets.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bi.baseui.R;

public class GTitleViewPagerIndicator extends GBaseViewPagerIndicator {
    public ColorStateList textColor;
    public float textSize;
    public float horizontalPadding;
    public float verticalPadding;

    public GTitleViewPagerIndicator(Context context) {
        super(context);
        initAttributes(null);
    }

    public GTitleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        // Built from code without attributes, the fields keep their Java defaults: no colour list,
        // zero size and no padding.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GTitleViewPagerIndicator);
        textColor = typedArray.getColorStateList(R.styleable.GTitleViewPagerIndicator_titleIndicatorTextColor);
        // getDimension returns pixels, and the fallback 16 is also taken as pixels, matching
        // COMPLEX_UNIT_PX in createTabView.
        textSize = typedArray.getDimension(R.styleable.GTitleViewPagerIndicator_titleIndicatorTextSize, 16);
        horizontalPadding = typedArray.getDimension(R.styleable.GTitleViewPagerIndicator_textIndicatorHorizontalPadding
                , 0);
        verticalPadding = typedArray.getDimension(R.styleable.GTitleViewPagerIndicator_textIndicatorVerticalPadding, 0);
        typedArray.recycle();
    }

    @Override
    public View createTabView(int position, ViewPager viewPager) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setPadding((int) horizontalPadding, (int) verticalPadding, (int) horizontalPadding, (int) verticalPadding);
        // Without a colour list the TextView keeps its default text colour.
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        textView.setGravity(Gravity.CENTER);

        CharSequence title = viewPager.getAdapter().getPageTitle(position);
        textView.setText(title);
        textView.setSingleLine(true);

        // Long titles are cut with an ellipsis at the end instead of wrapping, since each tab has
        // a fixed weighted share of the row.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }
}
