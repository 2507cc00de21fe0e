/*
 * Date picker callback that tags the TextView with the chosen Date itself, unlike the
 * Calendar-based callbacks, and displays it in the form layout's date format.
 */
package app.material.form;

import android.widget.TextView;

import com.ai.fly.biz.material.view.MaterialFormLayout;

import app.widget.datepicker.DateCallback;

import java.util.Date;

public class DateTagCallback extends DateCallback {
    public final MaterialFormLayout formLayout;
    public final TextView textView;

    public DateTagCallback(MaterialFormLayout formLayout, TextView textView) {
        this.formLayout = formLayout;
        this.textView = textView;
    }

    @Override
    public void onDateSelected(Date date) {
        //年月日选择回调
        textView.setTag(date);
        textView.setText(MaterialFormLayout.getDateFormat(formLayout).format(date));
    }
}
