/*
 * Frame layout whose height is always forced to its measured width times ratio, whatever height
 * its parent offers.
 */
package com.ai.fly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RatioFrameLayout extends FrameLayout {
    public float ratio = 1.18f;

    public RatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is set EXACTLY to width × ratio; a width of 1000 px with the default 1.18 gives
        // 1180 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * ratio), MeasureSpec.EXACTLY));
    }

    public void setRatio(float ratio) {
        // Accepts values from 0 up to 16/9 (about 1.78); any other value resets to 1.18, and
        // requestLayout then re-measures.
        if (ratio >= 0f && ratio <= 16f / 9f) {
            this.ratio = ratio;
        } else {
            this.ratio = 1.18f;
        }
        requestLayout();

    }
}
