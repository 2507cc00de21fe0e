/*
 * Draws an image view's content through a rounded-rectangle clip that covers the whole view, with
 * the corner radius fixed once in the constructor.
 */
package com.bi.baseui.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture is clipped to a rectangle with rounded corners (6 dp).
 */
public class XuanCornerImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public XuanCornerImageView(Context context) {
        this(context, null);
    }

    public XuanCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the radius from dp to pixels once; at density 3, for example, it is 18 px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds cover the full view, padding included, and are rebuilt each draw so a resize
        // is followed.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
