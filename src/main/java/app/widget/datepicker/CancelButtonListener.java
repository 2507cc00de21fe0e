/*
 * Cancel-button handler for a CalendarPickerDialog. It calls the listener's onCancelled and then
 * dismisses the dialog; with no listener it throws NullPointerException before dismissing.
 */
package app.widget.datepicker;

import android.view.View;

public class CancelButtonListener implements View.OnClickListener {
    public final CalendarPickerDialog dialog;

    public CancelButtonListener(CalendarPickerDialog calendarPickerDialog) {
        this.dialog = calendarPickerDialog;
    }

    @Override
    public void onClick(View view) {
        if (CalendarPickerDialog.getListener() != null) {
            CalendarPickerDialog.getListener().onCancelled();
        } else {
            throw new NullPointerException("Listener no longer exists for mCancelButton");
        }
        dialog.dismiss();
    }
}
