/*
 * Draws a row of slots with one underline each and the typed character centred above its line, in
 * place of the stock text drawing, which onDraw never calls. The slot count is read once from the
 * view's length filter and sizes animatedOffsets, which holds one vertical lift per slot.
 * onTextChanged starts three animators for the newest character and hands this view (and, for the
 * line, the slot index) to their listeners. onDraw reads animatedOffsets and animatedCharPaint on
 * every frame.
 */
package com.bi.baseui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.widget.PinAlphaAnimListener;
import app.ui.widget.PinClickListener;
import app.ui.widget.PinLineAnimListener;
import app.ui.widget.PinLongClickListener;
import app.ui.widget.TextSizeAnimListener;

/**
 * A code entry: one slot per character (the max length, 4 by default), each a line with its
 * character drawn above it. A typed character grows in and fades in while its line springs down;
 * the cursor always stays at the end.
 */
public class PinEntryEditText extends AppCompatEditText {

    private static final int DEFAULT_SLOTS = 4;

    public final Paint animatedCharPaint;
    public View.OnClickListener clickListener;
    public float[] animatedOffsets;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float space;
    private int slots = DEFAULT_SLOTS;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Gap between slots, and also the lift of each character above its line: 12 dp, which is
        // 24 px at density 2.
        space = 12 * density;
        for (InputFilter filter : getFilters()) {
            // A maxLength from the layout is already present as a LengthFilter here, and the last
            // positive one wins. Filters set later never resize the slots or animatedOffsets.
            if (filter instanceof InputFilter.LengthFilter && ((InputFilter.LengthFilter) filter).getMax() > 0) {
                slots = ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        animatedOffsets = new float[slots];
        // A copy, so the newest character's size and alpha can change without touching the paint
        // the other characters use.
        animatedCharPaint = new Paint(getPaint());
        linePaint.setColor(getCurrentTextColor());
        linePaint.setStrokeWidth(2 * density);
        setBackground(null);
        setCursorVisible(false);
        setTextIsSelectable(false);
        // Goes straight to the superclass because the override below only stores a caller's
        // listener in clickListener and never installs it.
        super.setOnClickListener(new PinClickListener(this));
        setOnLongClickListener(new PinLongClickListener(this));
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only a character added at the end is animated; the others are drawn as they are.
        if (animatedOffsets == null || lengthAfter <= lengthBefore || start + lengthAfter > slots) {
            return;
        }
        int index = start + lengthAfter - 1;
        ValueAnimator size = ValueAnimator.ofFloat(1f, getPaint().getTextSize());
        size.setDuration(200);
        size.setInterpolator(new OvershootInterpolator());
        size.addUpdateListener(new TextSizeAnimListener(this));
        ValueAnimator alpha = ValueAnimator.ofInt(0, 255);
        alpha.setDuration(200);
        alpha.addUpdateListener(new PinAlphaAnimListener(this));
        // The lift runs from half the text size down to 0, for example from 24 px to 0 at a 48 px
        // text size, and overshoots slightly below the line's rest before it settles.
        ValueAnimator line = ValueAnimator.ofFloat(getPaint().getTextSize() / 2f, 0f);
        line.setDuration(300);
        line.setInterpolator(new OvershootInterpolator());
        line.addUpdateListener(new PinLineAnimListener(this, index));
        size.start();
        alpha.start();
        line.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Slots share the padded width left after the gaps: 300 px, 4 slots and 24 px gaps give
        // (300 - 72) / 4 = 57 px each.
        float slotWidth = (width - space * (slots - 1)) / slots;
        float bottom = getHeight() - getPaddingBottom();
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        // Takes the RGB of the current text colour but keeps the paint's own alpha, because
        // setColor would otherwise reset the fade on every frame.
        animatedCharPaint.setColor((getCurrentTextColor() & 0x00FFFFFF) | (animatedCharPaint.getAlpha() << 24));
        for (int i = 0; i < slots; i++) {
            float left = getPaddingLeft() + i * (slotWidth + space);
            float lineY = bottom - animatedOffsets[i];
            canvas.drawLine(left, lineY, left + slotWidth, lineY, linePaint);
            if (i < length) {
                String c = String.valueOf(text.charAt(i));
                // The newest character is drawn with the animated paint.
                Paint paint = i == length - 1 ? animatedCharPaint : textPaint;
                float x = left + (slotWidth - paint.measureText(c)) / 2f;
                // The baseline sits one gap above the slot's line, so the character rises and
                // falls with the animated lift.
                canvas.drawText(c, x, lineY - space, paint);
            }
        }
    }
}
