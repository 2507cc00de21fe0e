/*
 * OK-button handler for a CalendarPickerDialog. It reads the dialog's calendar, passes its time as
 * a new Date to the listener's onDatePicked and then dismisses the dialog; with no listener it
 * throws NullPointerException before dismissing.
 */
package app.widget.datepicker;

import android.view.View;

import java.util.Date;

public class OkButtonListener implements View.OnClickListener {

    public final CalendarPickerDialog dialog;

    public OkButtonListener(CalendarPickerDialog calendarPickerDialog) {
        this.dialog = calendarPickerDialog;
    }

    @Override
    public void onClick(View view) {
        if (CalendarPickerDialog.getListener() != null) {
            CalendarPickerDialog.getListener().onDatePicked(new Date(CalendarPickerDialog.getCalendar(dialog).getTimeInMillis()));
        } else {
            throw new NullPointerException("Listener no longer exists for mOkButton");
        }
        dialog.dismiss();
    }
}
