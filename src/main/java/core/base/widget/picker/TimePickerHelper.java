/*
 * A dialog fragment for picking a time of day. The Builder writes hour, minute, the 24-hour flag
 * and the listener into one instance, and show adds it under a fixed tag. onCreateDialog builds a
 * TimePickerDialog from those fields.
 */
package core.base.widget.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.widget.datepicker.TimePickerDialogFragment;

/**
 * Picks an hour and minute and hands them to the listener.
 */
public class TimePickerHelper extends DialogFragment {

    public FragmentManager manager;
    public boolean is24Hour;
    /**
     * This is the initial hour, 0–23. It defaults to 0, so a helper without setHour or setMinute
     * starts at 00:00.
     */
    public int hour;
    public int minute;
    public TimePickerDialogFragment.TimeSetListener listener;

    public static class Builder {
        public final TimePickerHelper helper = new TimePickerHelper();

        public Builder(FragmentManager manager) {
            helper.manager = manager;
        }

        public Builder setIs24Hour(boolean is24Hour) {
            helper.is24Hour = is24Hour;
            return this;
        }

        public Builder setHour(int hour) {
            helper.hour = hour;
            return this;
        }

        public Builder setMinute(int minute) {
            helper.minute = minute;
            return this;
        }

        public Builder setListener(TimePickerDialogFragment.TimeSetListener listener) {
            helper.listener = listener;
            return this;
        }

        public TimePickerHelper build() {
            return helper;
        }
    }

    public void show() {
        show(manager, "TimePickerHelper");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built from the fields each time the fragment creates it. The reported hour
        // is 0–23 whatever is24Hour is.
        return new TimePickerDialog(requireContext(), (view, h, m) -> {
            // Without a listener the chosen time is dropped.
            if (listener != null) listener.onTimeSet(h, m);
        }, hour, minute, is24Hour);
    }
}
