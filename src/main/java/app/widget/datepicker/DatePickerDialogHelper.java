/*
 * Configures and shows a DatePickerDialogFragment under a fixed tag. Builder collects the
 * settings, and build creates the helper, whose constructor removes any fragment already under
 * that tag. show then creates a fresh fragment from the stored fields, gives it the listener and
 * shows it under the same tag.
 */
package app.widget.datepicker;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Date;

/**
 * 说明：日期选择弹窗
 */
public class DatePickerDialogHelper {

    /**
     * Kept for show; dialog holds the fragment from the latest show call.
     */
    public FragmentManager manager;
    public DatePickerDialogFragment dialog;
    public int theme;
    public int year;
    public int month;
    public int day;
    public Date minDate;
    public Date maxDate;
    public DatePickerDialogFragment.DateChangedListener listener;

    /**
     * theme, minDate and maxDate have no with-methods. Unless they are assigned directly they stay
     * 0 and null, which gives the light theme and no bounds.
     */
    public static class Builder {

        public FragmentManager manager;
        public int theme;
        public int year;
        public int month;
        public int day;
        public Date minDate;
        public Date maxDate;
        public DatePickerDialogFragment.DateChangedListener listener;

        public Builder(FragmentManager manager) {
            this.manager = manager;
        }

        public Builder withListener(DatePickerDialogFragment.DateChangedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder withYear(int year) {
            this.year = year;
            return this;
        }

        public Builder withDay(int day) {
            this.day = day;
            return this;
        }

        /**
         * Copies every Builder field through the helper's setters.
         */
        public DatePickerDialogHelper build() {
            DatePickerDialogHelper datePickerDialog = new DatePickerDialogHelper(manager);
            datePickerDialog.setTheme(theme);
            datePickerDialog.setYear(year);
            datePickerDialog.setMonth(month);
            datePickerDialog.setDay(day);
            datePickerDialog.setMinDate(minDate);
            datePickerDialog.setMaxDate(maxDate);
            datePickerDialog.setListener(listener);
            return datePickerDialog;
        }
    }

    /**
     * Runs at Builder.build time, not at show. The removal commits only if a previous fragment
     * exists, and FragmentTransaction.commit runs asynchronously.
     */
    public DatePickerDialogHelper(FragmentManager manager) {
        // remove a previously shown date dialog before a new one is created
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("date_dialog_fragment");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
        this.manager = manager;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setListener(DatePickerDialogFragment.DateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new fragment, so settings changed through the setters after build apply
     * to the next show.
     */
    public void show() {
        dialog = DatePickerDialogFragment.newInstance(theme, year, month, day, minDate, maxDate);
        dialog.setListener(listener);
        dialog.show(manager, "date_dialog_fragment");
    }


}
