/*
 * On a click, moves the PIN field's cursor to the end of its text, then forwards the click to the
 * field's own listener when one is set.
 */
package app.ui.widget;

import android.view.View;

import com.bi.baseui.widget.PinEntryEditText;

public class PinClickListener implements View.OnClickListener {
    public final PinEntryEditText editText;

    public PinClickListener(PinEntryEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // Keeping the cursor at the end means new digits are always appended and never inserted
        // between filled slots.
        editText.setSelection(editText.getText().length());
        if (editText.clickListener != null) {
            editText.clickListener.onClick(v);
        }
    }
}
