/*
 * A DatePicker subclass that adds nothing: its three constructors pass straight to the platform's,
 * so it behaves as the plain widget wherever it is inflated.
 */
package com.dralavo.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * 日期选择控件, 由日期选择弹窗的布局加载
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context) {
        super(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
