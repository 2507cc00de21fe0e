/*
 * Draws a round progress indicator: an outlined circle plus a filled wedge that starts at the top
 * and grows clockwise by sweepAngle degrees. Colors and stroke width come from XML attributes in
 * the constructor and can be changed later by setters, which update the matching Paint and call
 * invalidate. setProgress(float) takes a fraction and maps it to degrees, while setProgress(long)
 * first divides by max. Either one reports the new angle to the optional SweepAngleListener.
 */
package com.bi.baseui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.bi.baseui.R;

/**
 * 扇形进度条
 */
public class ArcProgressView extends View {

    public Paint fillPaint;
    public Paint strokePaint;

    /**
     * Defaults to 3 dp in pixels and is replaced by the strokeWidth attribute when one is given.
     * onDraw also uses it to inset the circle.
     */
    public int strokeWidth = dpToPx(3);

    /**
     * Degrees, equal to 360 times the progress fraction. It is not clamped, so a fraction above 1
     * gives more than a full turn.
     */
    public float sweepAngle;

    /**
     * Denominator for setProgress(long), so it must be set before that call. setMax does not
     * redraw, so a new max shows only after the next setProgress.
     */
    public long max;

    @ColorInt
    public int borderColor = 0xff1d1c2a;
    @ColorInt
    public int shapedColor = 0xff1d1c2a;

    public SweepAngleListener sweepAngleListener;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before the paints are built, because initPaints copies the color and
     * width fields into them.
     */
    public ArcProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        initPaints();
    }

    /**
     * 初始化属性
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Missing attributes fall back to the same defaults as the field initializers. recycle
            // releases the TypedArray after reading.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgressView, 0, 0);
            shapedColor = typedArray.getColor(R.styleable.ArcProgressView_shapedColor, 0xff1d1c2a);
            borderColor = typedArray.getColor(R.styleable.ArcProgressView_borderColor, 0xff1d1c2a);
            strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ArcProgressView_strokeWidth, dpToPx(3));
            typedArray.recycle();
        }
    }

    /**
     * 初始化几何图形画笔
     */
    public final void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(shapedColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(borderColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the width minus half the stroke, so the stroke stays inside the view:
        // a width of 100 px and a stroke of 6 px give a radius of 47. strokeWidth / 2 is integer
        // division, so a 7 px stroke insets by 3. Only the width sets the radius, so in a
        // non-square view the circle is sized by its width.
        canvas.drawCircle(getWidth() * 1f / 2, getHeight() * 1f / 2, getWidth() * 1f / 2 - strokeWidth / 2, strokePaint);
        // -90 degrees is 12 o'clock. useCenter true joins the arc ends to the center, which draws
        // a filled wedge within the whole view bounds.
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -90, sweepAngle, true, fillPaint);
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        strokePaint.setColor(borderColor);
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
    }

    public void setProgress(float progress) {
        // A fraction of 0.25 gives 90 degrees, a quarter wedge. The listener gets the angle before
        // the redraw is requested.
        sweepAngle = progress * 360;
        if (sweepAngleListener != null) {
            sweepAngleListener.onSweep(sweepAngle);
        }
        invalidate();
    }

    public void setProgress(long progress) {
        // Float division: max 200 and progress 50 give 0.25, which is 90 degrees.
        setProgress((float) progress / max);
    }

    public void setShapedColor(@ColorInt int shapedColor) {
        this.shapedColor = shapedColor;
        fillPaint.setColor(shapedColor);
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setSweepAngleListener(SweepAngleListener listener) {
        this.sweepAngleListener = listener;
    }

    public final int dpToPx(int dp) {
        // Uses the system display density and truncates: 3 dp at density 2.625 is 7.875, stored as
        // 7.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public interface SweepAngleListener {
        void onSweep(float sweepAngle);
    }
}
