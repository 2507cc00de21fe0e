/*
 * Dismisses the captured DatePickerDialogFragment on click without notifying its
 * DateChangedListener.
 */
package app.widget.datepicker;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final DatePickerDialogFragment fragment;

    public CancelClickListener(DatePickerDialogFragment datePickerDialogFragment) {
        this.fragment = datePickerDialogFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
