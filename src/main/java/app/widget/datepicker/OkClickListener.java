/*
 * Reports the DatePickerDialogFragment's stored year, month and day to its DateChangedListener on
 * click. With no listener nothing happens, and this listener never dismisses the dialog.
 */
package app.widget.datepicker;

import android.view.View;

public class OkClickListener implements View.OnClickListener {
    public final DatePickerDialogFragment fragment;

    public OkClickListener(DatePickerDialogFragment datePickerDialogFragment) {
        this.fragment = datePickerDialogFragment;
    }

    @Override
    public void onClick(View v) {
        if (DatePickerDialogFragment.getListener(fragment) != null) {
            DatePickerDialogFragment.getListener(fragment).onDateSelected(DatePickerDialogFragment.getYear(fragment), DatePickerDialogFragment.getMonth(fragment), DatePickerDialogFragment.getDay(fragment));
        }

    }
}
