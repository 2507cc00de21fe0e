/*
 * ImageView whose height follows its measured width times heightRatio, falling back to normal
 * ImageView measuring when the ratio is zero or negative.
 */
package com.bi.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class DynamicHeightImageView extends ImageView {

    public double heightRatio;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    /**
     * Stores the ratio without requestLayout, so it takes effect only at the next measure pass
     * triggered elsewhere.
     */
    public void setHeightRatioNoLayout(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (heightRatio > 0.0) {
            // set the image views size
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Truncates toward zero: width 400 and ratio 0.5625 give 225, and the height spec is
            // ignored.
            int height = (int) (width * heightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
