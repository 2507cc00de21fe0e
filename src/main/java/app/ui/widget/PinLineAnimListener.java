/*
 * Updates one slot's animated line offset in the PIN field on each animation frame. The index is
 * fixed when the listener is built.
 */
package app.ui.widget;

import android.animation.ValueAnimator;

import com.bi.baseui.widget.PinEntryEditText;

public class PinLineAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final PinEntryEditText editText;
    public final int index;

    public PinLineAnimListener(PinEntryEditText editText, int index) {
        this.editText = editText;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The index must be within animatedOffsets. The view is invalidated so that onDraw reads
        // the new offset on the next frame.
        editText.animatedOffsets[index] = (Float) animation.getAnimatedValue();
        editText.invalidate();
    }
}
