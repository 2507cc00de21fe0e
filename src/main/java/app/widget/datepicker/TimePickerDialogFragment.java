/*
 * A time picker dialog fragment whose listener gets the hour and minute chosen.
 */
package app.widget.datepicker;

import androidx.fragment.app.DialogFragment;

/**
 * 说明：时间选择弹窗
 */
public class TimePickerDialogFragment extends DialogFragment {

    public interface TimeSetListener {
        void onTimeSet(int hourOfDay, int minuteOfHour);
    }
}
