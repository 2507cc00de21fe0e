/*
 * Draws a thin white square outline that marks a camera focus point, and animates it. The view
 * starts hidden. playAnimation cancels any running set, then over 800 ms scales the view from 1.4
 * times its size down to its own size. Alpha keeps full opacity for about the first half and fades
 * to 0.3 in the second, and a CameraFocusAnimatorListener is attached to each new set.
 */
package com.bi.baseui.animatorview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ui.camera.CameraFocusAnimatorListener;

/**
 * The square that marks where the camera focuses: playAnimation shows it, shrinks it onto the
 * point and fades it, then hides it again (CameraFocusAnimatorListener shows and hides it).
 */
public class CameraFocusAnimatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimatorSet animator;

    public CameraFocusAnimatorView(Context context) {
        this(context, null);
    }

    public CameraFocusAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is one dp wide, so the outline looks equally thin at any screen density.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void playAnimation() {
        if (animator != null) {
            // Cancelling first means two sets never drive scale and alpha at the same time when
            // focus is tapped again quickly.
            animator.cancel();
        }
        animator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.4f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.4f, 1f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f, 0.3f);
        animator.playTogether(scaleX, scaleY, fade);
        animator.setDuration(800);
        animator.addListener(new CameraFocusAnimatorListener(this));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the rectangle's edge, so insetting by half of it keeps the whole
        // line inside the view. For example, at density 2 the stroke is 2 px and the rectangle
        // starts at 1 px.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
