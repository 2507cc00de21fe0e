/*
 * Dialog fragment that holds a date picker with OK and Cancel buttons. newInstance packs the
 * theme, date and bounds into the arguments Bundle, and onCreateView reads them, themes the
 * inflater and wires up the picker and buttons. Picker changes land in the year, month and day
 * fields through DatePickerChangeListener. OK passes those fields to the DateChangedListener,
 * which is set on the instance rather than stored in the arguments.
 */
package app.widget.datepicker;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dralavo.widget.datepicker.CustomDatePicker;
import com.yy.commonui.R;

import java.util.Date;

import androidx.fragment.app.DialogFragment;

/**
 * 说明：日期选择弹窗
 */
public class DatePickerDialogFragment extends DialogFragment {

    public CustomDatePicker datePicker;
    public Button okButton;
    public Button cancelButton;

    public DateChangedListener listener;

    public int year;
    public int month;
    public int day;

    public DatePickerDialogFragment() {
    }

    /**
     * minDate and maxDate may be null, meaning no bound on that side; both are stored as
     * Serializable.
     */
    public static final DatePickerDialogFragment newInstance(int theme, final int year, final int month, final int day, Date minDate, Date maxDate) {
        final DatePickerDialogFragment f = new DatePickerDialogFragment();

        Bundle args = new Bundle();
        args.putInt("theme", theme);
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        args.putSerializable("minDate", minDate);
        args.putSerializable("maxDate", maxDate);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int theme = bundle.getInt("theme");
        // These fields start as the initial date and are then overwritten by each picker change.
        year = bundle.getInt("year");
        month = bundle.getInt("month");
        day = bundle.getInt("day");
        Date minDate = (Date) bundle.getSerializable("minDate");
        Date maxDate = (Date) bundle.getSerializable("maxDate");

        int style;
        // Only theme 1 selects the dark Holo theme; any other value, including the default 0,
        // selects Holo Light.
        if (theme == 1) {
            style = android.R.style.Theme_Holo;
        } else {
            style = android.R.style.Theme_Holo_Light;
        }

        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), style));
        View view = localInflater.inflate(R.layout.date_picker_single_date_fragment, container, false);
        datePicker = (CustomDatePicker) view.findViewById(R.id.datePicker);
        okButton = (Button) view.findViewById(R.id.okButton);
        cancelButton = (Button) view.findViewById(R.id.cancelButton);

        // Keeps the picker's child views from taking focus.
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // If init fails, its stack trace is printed and the bounds and buttons are still set up.
        try {
            datePicker.init(year, month, day, new DatePickerChangeListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Bounds are applied after init, as milliseconds taken from the Date values.
        if (minDate != null) {
            datePicker.setMinDate(minDate.getTime());
        }

        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }

        // OK only reports the selection; Cancel dismisses without reporting.
        okButton.setOnClickListener(new OkClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));

        return view;
    }

    /**
     * Static accessors used by the listener classes; each setter returns the value it stored.
     */
    public static int setYear(DatePickerDialogFragment mFragment, int year) {
        mFragment.year = year;
        return year;
    }

    public static int getYear(DatePickerDialogFragment mFragment) {
        return mFragment.year;
    }

    public static int setMonth(DatePickerDialogFragment mFragment, int month) {
        mFragment.month = month;
        return month;
    }

    public static int getMonth(DatePickerDialogFragment mFragment) {
        return mFragment.month;
    }

    public static int setDay(DatePickerDialogFragment mFragment, int day) {
        mFragment.day = day;
        return day;
    }

    public static int getDay(DatePickerDialogFragment mFragment) {
        return mFragment.day;
    }

    public static DateChangedListener getListener(DatePickerDialogFragment mFragment) {
        return mFragment.listener;
    }

    /**
     * Without a listener, OK clicks do nothing.
     */
    public void setListener(DateChangedListener wListener) {
        this.listener = wListener;
    }

    public interface DateChangedListener {
        public void onDateSelected(int year, int monthOfYear, int dayOfMonth);
    }
}
