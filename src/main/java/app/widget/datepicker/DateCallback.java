/*
 * Base of a callback that is handed the date or time once it is chosen.
 */
package app.widget.datepicker;

import java.util.Date;

/**
 * 日期(时间)选择完成的回调
 */
public abstract class DateCallback {

    public abstract void onDateSelected(Date date);
}
