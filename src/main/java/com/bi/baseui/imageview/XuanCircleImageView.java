/*
 * Draws an image view's content through a circular clip centred in the view, whose diameter equals
 * the view's shorter side.
 */
package com.bi.baseui.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture is clipped to the largest circle that fits in it (avatars).
 */
public class XuanCircleImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public XuanCircleImageView(Context context) {
        this(context, null);
    }

    public XuanCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows size changes. For example, a 120×80
        // view clips to a circle of radius 40 centred at (60,40).
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
