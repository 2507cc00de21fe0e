/*
 * Feeds each animated integer value into the PIN field's animated-character paint as its alpha.
 * This fades the newest digit in or out.
 */
package app.ui.widget;

import android.animation.ValueAnimator;

import com.bi.baseui.widget.PinEntryEditText;

public class PinAlphaAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final PinEntryEditText editText;

    public PinAlphaAnimListener(PinEntryEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        editText.animatedCharPaint.setAlpha((Integer) animation.getAnimatedValue());
    }
}
