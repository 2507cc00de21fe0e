/*
 * Copies each date the picker reports into the fragment's year, month and day fields, which
 * OkClickListener later reads; monthOfYear follows DatePicker's 0-based months.
 */
package app.widget.datepicker;

import android.widget.DatePicker;

public class DatePickerChangeListener implements DatePicker.OnDateChangedListener {
    public final DatePickerDialogFragment fragment;

    public DatePickerChangeListener(DatePickerDialogFragment datePickerDialogFragment) {
        this.fragment = datePickerDialogFragment;
    }

    @Override
    public void onDateChanged(DatePicker ddatePicker, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialogFragment.setYear(fragment, year);
        DatePickerDialogFragment.setMonth(fragment, monthOfYear);
        DatePickerDialogFragment.setDay(fragment, dayOfMonth);
    }
}
