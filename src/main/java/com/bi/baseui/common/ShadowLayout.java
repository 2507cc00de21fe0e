/*
 * Lets a FrameLayout paint a blurred rounded-rectangle shadow beneath its children. The setters
 * only store values. invalidateShadow copies colour, blur radius and dy into the paint and
 * redraws, and onSizeChanged makes that call itself unless it is turned off. dispatchDraw then
 * draws the rectangle, inset by the blur radius on every side, before the children, so the content
 * always sits above it.
 */
package com.bi.baseui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that draws a soft shadow behind its content: a rounded rectangle of the shadow colour,
 * blurred by the shadow radius and moved down by dy. A zero radius or a transparent colour draws
 * none.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();
    private float dy;
    private float cornerRadius;
    private float shadowRadius;
    private int shadowColor;
    private boolean invalidateShadowOnSizeChanged = true;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Older platforms don't draw Paint.setShadowLayer on shapes with hardware acceleration, so
        // the view is rendered into a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        this.invalidateShadowOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    /**
     * Applies the settings made since the last call and redraws.
     */
    public void invalidateShadow() {
        shadowPaint.setColor(shadowColor);
        // When the radius drops to zero or below, any earlier shadow layer is cleared and only the
        // plain colour remains on the paint.
        if (shadowRadius > 0) {
            shadowPaint.setShadowLayer(shadowRadius, 0, dy, shadowColor);
        } else {
            shadowPaint.clearShadowLayer();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Because this runs on every size change, values set before the first layout take effect
        // without an explicit invalidateShadow call.
        if (invalidateShadowOnSizeChanged) {
            invalidateShadow();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (shadowRadius > 0 && shadowColor != 0) {
            // The inset keeps the blur inside the view. For example, a 100×60 view with radius 8
            // draws an 84×44 rectangle from (8,8) to (92,52). The layer's dy moves only the
            // blurred copy, not this rectangle.
            shadowRect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        }
        // The children are drawn after the rectangle, so they cover it.
        super.dispatchDraw(canvas);
    }
}
