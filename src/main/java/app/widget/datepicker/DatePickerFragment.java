/*
 * Embeddable fragment showing a date picker that reports every change straight to its target
 * fragment, with no confirm button. newInstance stores the theme, date and bounds in the
 * arguments, and onCreate takes the listener from the target fragment. onCreateView inflates the
 * themed layout and wires up FragmentDateChangeListener, so the target must be set before the
 * fragment is created.
 */
package app.widget.datepicker;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dralavo.widget.datepicker.CustomDatePicker;
import com.yy.commonui.R;

import java.util.Date;

public class DatePickerFragment extends Fragment {

    public CustomDatePicker datePicker;

    public DateChangedListener listener;

    public DatePickerFragment() {
    }

    public static final DatePickerFragment newInstance(int theme, final int year, final int month, final int day, Date minDate, Date maxDate) {
        final DatePickerFragment f = new DatePickerFragment();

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A target that doesn't implement DateChangedListener fails here with a
            // ClassCastException carrying a clearer message; with no target, the listener stays
            // null.
            listener = (DateChangedListener) getTargetFragment();
        } catch (final ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DateFragment.DateChangedListener interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int theme = bundle.getInt("theme");
        int year = bundle.getInt("year");
        int month = bundle.getInt("month");
        int day = bundle.getInt("day");
        Date minDate = (Date) bundle.getSerializable("minDate");
        Date maxDate = (Date) bundle.getSerializable("maxDate");

        int style;
        // Theme 1 selects dark Holo and any other value selects Holo Light, as in
        // DatePickerDialogFragment.
        if (theme == 1) {
            style = android.R.style.Theme_Holo;
        } else {
            style = android.R.style.Theme_Holo_Light;
        }

        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), style));
        View view = localInflater.inflate(R.layout.date_picker_date_fragment, container, false);
        datePicker = (CustomDatePicker) view.findViewById(R.id.datePicker);

        // Keeps the picker's child views from taking focus.
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Unlike in the dialog fragment, init is not wrapped in a try block, so a failure here
        // propagates.
        datePicker.init(year, month, day, new FragmentDateChangeListener(this));

        // A null bound leaves the picker unbounded on that side.
        if (minDate != null) {
            datePicker.setMinDate(minDate.getTime());
        }

        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
        }

        return view;
    }

    public static DateChangedListener getListener(final DatePickerFragment mFragment) {
        return mFragment.listener;
    }

    public interface DateChangedListener {
        public void onDateSelected(int year, int monthOfYear, int dayOfMonth);
    }
}
