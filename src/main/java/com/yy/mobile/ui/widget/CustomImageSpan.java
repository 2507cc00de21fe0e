/*
 * Widens an ImageSpan by a left and a right margin. getSize reserves both margins, and draw moves
 * the image right by the left one, leaving the right margin as blank space after the image.
 */
package com.yy.mobile.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span with room left and right of the image.
 */
public class CustomImageSpan extends ImageSpan {

    private final float marginLeft;
    private final float marginRight;

    public CustomImageSpan(Drawable drawable, int verticalAlignment, float marginLeft, float marginRight) {
        super(drawable, verticalAlignment);
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The margins are summed before truncation, e.g. 2.6 + 2.6 gives 5 extra pixels.
        return super.getSize(paint, text, start, end, fm) + (int) (marginLeft + marginRight);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        super.draw(canvas, text, start, end, x + marginLeft, top, y, bottom, paint);
    }
}
