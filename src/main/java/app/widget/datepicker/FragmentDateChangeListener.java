/*
 * Forwards each date change from the picker straight to the DatePickerFragment's listener without
 * a null check, so that listener must be set.
 */
package app.widget.datepicker;

import android.widget.DatePicker;

public class FragmentDateChangeListener implements DatePicker.OnDateChangedListener {
    public final DatePickerFragment fragment;

    public FragmentDateChangeListener(DatePickerFragment datePickerFragment) {
        this.fragment = datePickerFragment;
    }

    @Override
    public void onDateChanged(DatePicker ddatePicker, int year, int monthOfYear, int dayOfMonth) {
        DatePickerFragment.getListener(fragment).onDateSelected(year, monthOfYear, dayOfMonth);
    }
}
