/*
 * A dialog fragment for picking a date and time. The Builder fills the public fields, show adds
 * the fragment under a fixed tag, and onCreateDialog builds a DatePickerDialog. Its callback
 * either reports the date or opens a TimePickerDialog that reports later. Both steps write into
 * one Calendar seeded from date, so the time step keeps the chosen day. A nonzero color tints the
 * buttons of both dialogs.
 */
package core.base.widget.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

import app.widget.datepicker.DateCallback;

/**
 * Picks a date, then (when showTime is set) the time of day, and hands the result to the listener.
 */
public class DateTimePickerHelper extends DialogFragment {

    public FragmentManager manager;
    /**
     * This is the initial selection; when it is null, the pickers start at the current moment.
     */
    public Date date;
    public DateCallback listener;
    public boolean showTime;
    /**
     * This is the button text colour; 0 leaves the default styling.
     */
    public int color;

    public static class Builder {
        /**
         * Every setter writes straight into this one instance, so build returns the same object
         * each time, and later setter calls still change it.
         */
        public final DateTimePickerHelper helper = new DateTimePickerHelper();

        public Builder(FragmentManager manager) {
            helper.manager = manager;
        }

        public Builder setDate(Date date) {
            helper.date = date;
            return this;
        }

        public Builder setListener(DateCallback listener) {
            helper.listener = listener;
            return this;
        }

        public Builder setShowTime(boolean showTime) {
            helper.showTime = showTime;
            return this;
        }

        public Builder setColor(int color) {
            helper.color = color;
            return this;
        }

        public DateTimePickerHelper build() {
            return helper;
        }
    }

    public void show() {
        show(manager, "DateTimePickerHelper");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, year, month, day) -> {
            // The month is zero-based in both the callback and Calendar, so it passes through
            // unchanged. Hour and minute keep the seed's values, e.g. 14:30, unless the time step
            // follows.
            calendar.set(year, month, day);
            if (!showTime) {
                if (listener != null) listener.onDateSelected(calendar.getTime());
                return;
            }
            // The time dialog opens from the date callback and starts at the shared calendar's
            // hour and minute. The final true forces the 24-hour view.
            TimePickerDialog timeDialog = new TimePickerDialog(view.getContext(), (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                if (listener != null) listener.onDateSelected(calendar.getTime());
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            tint(timeDialog, color);
            timeDialog.show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        tint(dialog, color);
        return dialog;
    }

    /**
     * The colours are set in an OnShowListener because getButton returns the buttons only once the
     * dialog is shown. This replaces any show listener set earlier.
     */
    static void tint(android.app.AlertDialog dialog, int color) {
        if (color == 0) return;
        dialog.setOnShowListener(d -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        });
    }
}
