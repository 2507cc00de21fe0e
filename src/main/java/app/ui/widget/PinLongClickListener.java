/*
 * Handles a long press on the PIN field by moving the cursor to the end of the text.
 */
package app.ui.widget;

import android.view.View;

import com.bi.baseui.widget.PinEntryEditText;

public class PinLongClickListener implements View.OnLongClickListener {
    public final PinEntryEditText editText;

    public PinLongClickListener(PinEntryEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onLongClick(View v) {
        editText.setSelection(editText.getText().length());
        // Returning true consumes the long press, so the default long-press handling that follows
        // an unconsumed event does not run.
        return true;
    }
}
