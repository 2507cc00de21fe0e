/*
 * Sets the PIN field's animated-character text size to each animated float value and redraws the
 * field, so the newest digit grows or shrinks.
 */
package app.ui.widget;

import android.animation.ValueAnimator;

import com.bi.baseui.widget.PinEntryEditText;

public class TextSizeAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final PinEntryEditText editText;

    public TextSizeAnimListener(PinEntryEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        editText.animatedCharPaint.setTextSize((Float) animation.getAnimatedValue());
        // The paint change alone does not repaint, so this call is needed for the new size to show
        // on the next frame.
        editText.invalidate();
    }
}
