/*
 * Writes a picked hour and minute into a shared Calendar and tags the TextView with that Calendar,
 * leaving its date fields untouched.
 */
package app.material.form;

import android.widget.TextView;

import com.ai.fly.biz.material.view.MaterialFormLayout;

import app.widget.datepicker.TimePickerDialogFragment;

import java.util.Calendar;
import java.util.Locale;

public class TimePickedListener implements TimePickerDialogFragment.TimeSetListener {
    public final MaterialFormLayout formLayout;
    public final Calendar calendar;
    public final TextView textView;

    public TimePickedListener(MaterialFormLayout formLayout, Calendar calendar, TextView textView) {
        this.formLayout = formLayout;
        this.calendar = calendar;
        this.textView = textView;
    }

    @Override
    public void onTimeSet(int hourOfDay, int minuteOfHour) {
        // HOUR_OF_DAY takes the 24-hour value, so 15 sets 3 PM regardless of the AM_PM field;
        // seconds are left as they were.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minuteOfHour);

        textView.setTag(calendar);
        textView.setText(String.format(Locale.US,
                "", hourOfDay, minuteOfHour));
    }
}
