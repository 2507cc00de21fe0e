/*
 * Writes a picked date into a shared Calendar and shows it on a TextView, whose tag then carries
 * that Calendar.
 */
package app.material.form;

import android.widget.TextView;

import com.ai.fly.biz.material.view.MaterialFormLayout;

import app.widget.datepicker.DatePickerDialogFragment;

import java.util.Calendar;
import java.util.Locale;

public class DatePickedListener implements DatePickerDialogFragment.DateChangedListener {
    public final MaterialFormLayout formLayout;
    public final Calendar calendar;
    public final TextView textView;

    public DatePickedListener(MaterialFormLayout formLayout, Calendar calendar, TextView textView) {
        this.formLayout = formLayout;
        this.calendar = calendar;
        this.textView = textView;
    }

    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and date change; the calendar's time-of-day fields keep whatever they
        // held.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DATE, dayOfMonth);

        // The tag is the same Calendar object, so later edits to that Calendar also change what
        // the tag holds.
        textView.setTag(calendar);
        // month is zero-based in Calendar
        textView.setText(String.format(Locale.US,
                "", year, monthOfYear + 1, dayOfMonth));
    }
}
