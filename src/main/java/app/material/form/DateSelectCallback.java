/*
 * Date picker callback that copies the chosen Date into a shared Calendar, tags the TextView with
 * it, and shows the date in the form layout's date format.
 */
package app.material.form;

import android.widget.TextView;

import com.ai.fly.biz.material.view.MaterialFormLayout;

import app.widget.datepicker.DateCallback;

import java.util.Calendar;
import java.util.Date;

public class DateSelectCallback extends DateCallback {
    public final MaterialFormLayout formLayout;
    public final Calendar calendar;
    public final TextView textView;

    public DateSelectCallback(MaterialFormLayout formLayout, Calendar calendar, TextView textView) {
        this.formLayout = formLayout;
        this.calendar = calendar;
        this.textView = textView;
    }

    @Override
    public void onDateSelected(Date date) {
        //年月日选择回调
        calendar.setTime(date);
        // The tag holds the Calendar itself, so the view carries the full value alongside the
        // formatted text.
        textView.setTag(calendar);
        textView.setText(MaterialFormLayout.getDateFormat(formLayout).format(date));
    }
}
