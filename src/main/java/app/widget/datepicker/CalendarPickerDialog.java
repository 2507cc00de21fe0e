/*
 * Shows a CalendarView in a dialog and keeps the picked day in calendar. It starts at the given
 * date, or at now when the date is null. Each day change sets the year, month and day, and the
 * time of day stays as it was. The ok and cancel buttons get listener objects that are handed the
 * dialog, and getListener and getCalendar give them the static listener and the dialog's calendar.
 */
package app.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.widget.CalendarView;

import com.yy.commonui.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 说明：日历选择弹窗; 确定交出所选日期, 取消告诉监听者后关闭
 */
public class CalendarPickerDialog extends Dialog implements CalendarView.OnDateChangeListener {

    /**
     * Static, so the ok / cancel listeners report to the listener of the last dialog made.
     */
    public static Listener listener;

    public Calendar calendar = Calendar.getInstance();

    public CalendarPickerDialog(Context context, Date date, Listener listener) {
        super(context);
        CalendarPickerDialog.listener = listener;
        if (date != null) {
            calendar.setTime(date);
        }
        setContentView(R.layout.calendar_picker_dialog);
        CalendarView calendarView = findViewById(R.id.calendarView);
        calendarView.setDate(calendar.getTimeInMillis());
        calendarView.setOnDateChangeListener(this);
        findViewById(R.id.okButton).setOnClickListener(new OkButtonListener(this));
        findViewById(R.id.cancelButton).setOnClickListener(new CancelButtonListener(this));
    }

    public static Listener getListener() {
        return listener;
    }

    public static Calendar getCalendar(CalendarPickerDialog dialog) {
        return dialog.calendar;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        // CalendarView's month is zero-based like Calendar's own months, so it is set without
        // conversion.
        calendar.set(year, month, dayOfMonth);
    }

    public interface Listener {
        void onDatePicked(Date date);

        void onCancelled();
    }
}
