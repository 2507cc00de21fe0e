/*
 * Text input field for one InputBean. Tapping the title or value opens a date picker, a time
 * picker, or InputStringActivity, depending on bean.stringType. Every route ends in setValue,
 * which updates the label, the stored value and selectData, and then calls resume. bindData can
 * replace the first dropdown entry's name with a random line from a resource text file, wrapped by
 * the bean's multiline settings, before showing it. getValue prefers the stored value over the
 * label text, and validate rejects an empty result unless the bean has ignoreValid set.
 */
package app.videoedit.input;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.component.InputStringActivity;
import com.yy.bi.videoeditor.report.VESrvMgr;

import app.common.TextUtil;
import app.util.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import log.util.KLog;

public class InputStringComponent extends InputComponent<String> {

    public View rootView;

    public TextView valueView;

    public TextView titleView;

    /**
     * -1 means not picked yet: the pickers then start from the current clock, and later openings
     * start from the last pick.
     */
    public int year = -1, month = -1, day = -1, hour = -1, minute = -1;

    /**
     * Stays null until setValue runs; until then getValue reads the label text.
     */
    public String value = null;

    public InputStringComponent(@NonNull Context context, @NonNull ViewGroup container, int pos) {
        super(context, container, pos);
    }

    @Override
    public void createView(@NonNull Context context, @NonNull ViewGroup container) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_string, container, false);
        titleView = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_et);
    }

    /**
     * Keeps the label, the field and selectData in step, then calls resume so the host sees the
     * change.
     */
    public final void setValue(String value) {
        valueView.setText(value);
        this.value = value;
        this.setSelectData(value);
        this.resume();
    }

    @Override
    public View getView() {
        return rootView;
    }

    public final void showPicker() {
        InputBean bean = this.getBean();
        // The comparison ignores case, and a null stringType falls through to the text activity
        // because equalsIgnoreCase(null) is false.
        if ("date".equalsIgnoreCase(bean.stringType)) {
            showDatePicker();
        } else if ("time".equalsIgnoreCase(bean.stringType)) {
            showTimePicker();
        } else {
            openInputActivity(getValue());
        }
    }

    public String getValue() {
        // An empty stored value falls back to the label, which bindData may have filled without
        // calling setValue.
        if (value != null && value.length()>0) {
            return value;
        }
        return valueView.getText().toString();
    }

    public final void showDatePicker() {
        FragmentActivity activity = this.getHostFragment().getActivity();
        if (activity == null) {
            return;
        }

        // Only year is tested, because all three date fields are always set together.
        if (year < 0) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.VEDatePickerDialogStyle, (datePicker, year, month, day) -> {
            InputStringComponent.this.year = year;
            InputStringComponent.this.month = month;
            InputStringComponent.this.day = day;
            // DatePicker months start at 0, hence the +1, and %02d pads to two digits; for example
            // month 2 and day 5 give "-03-05".
            setValue(String.format(Locale.getDefault(), "%02d-%02d-%02d", year, month + 1, day));
        }, year, month, day);
        datePickerDialog.show();
    }

    public final void showTimePicker() {
        FragmentActivity activity = this.getHostFragment().getActivity();
        if (activity == null) {
            return;
        }

        if (hour < 0) {
            final Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, R.style.VEDatePickerDialogStyle, (view, hourOfDay, minute) -> {
            InputStringComponent.this.hour = hourOfDay;
            InputStringComponent.this.minute = minute;
            // hour is the field set just above and minute is the callback parameter, so both hold
            // the picked time; 24-hour mode means 9:05 is formatted as "09:05".
            setValue(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
        }, hour, minute, true);
        timePickerDialog.show();
    }

    public final void openInputActivity(String value) {
        // The result comes back through onActivityResult under getPickRequestCode.
        InputStringActivity.start(this.getHostFragment(), getBean(), value, getPickRequestCode(), reportKey, reportTag, getResourceDir());
    }

    @Override
    public void bindListeners(@NonNull Context context) {
        View.OnClickListener listener = v -> showPicker();
        valueView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
    }

    // Whether the text should be picked at random from a resource file
    public final boolean hasRandomTextFile(InputBean bean) {
        // True when either the first dropdown entry or the bean itself names a non-blank random
        // text file.
        return (bean.dropdown != null && !bean.dropdown.isEmpty() && !StringUtils2.isBlank(bean.dropdown.get(0).randomTextFromFile))
                || !StringUtils2.isBlank(bean.randomTextFromFile);
    }

    @Override
    public void bindData(@NonNull InputBean bean) {
        titleView.setText(bean.title);
        valueView.setHint(bean.tips);
        if ((bean.dropdown != null && !bean.dropdown.isEmpty() && !StringUtils2.isBlank(bean.dropdown.get(0).randomTextFromFile)) || !StringUtils2.isBlank(bean.randomTextFromFile)) {
            // This is the same test as hasRandomTextFile; it fills the first entry's name before
            // that name is displayed below.
            resetNameFromFile(bean);
        }
        try {
            if (hasRandomTextFile(bean)) {
                // A randomly filled name goes through setValue so it also becomes selectData;
                // otherwise it is only shown as the label. A null or empty dropdown list throws
                // here and is only logged.
                setValue(bean.dropdown.get(0).name);
            } else {
                valueView.setText(bean.dropdown.get(0).name);
            }
        } catch (Exception e) {
            KLog.debug("InputStringComponent", e.toString());
        }

        // Applied last, so a saved string overrides both the random and the default text.
        if(bean.selectData instanceof String){
            setValue((String)bean.selectData);
        }
    }

    public final void resetNameFromFile(InputBean bean) {
        try {
            String sourcePath;
            // The first dropdown entry's file takes precedence over the bean's own
            // randomTextFromFile.
            if (bean.dropdown != null && !bean.dropdown.isEmpty() && !StringUtils2.isBlank(bean.dropdown.get(0).randomTextFromFile)) {
                sourcePath = bean.dropdown.get(0).randomTextFromFile;
            } else {
                if (StringUtils2.isBlank(bean.randomTextFromFile)) {
                    return;
                }
                sourcePath = bean.randomTextFromFile;
            }
            sourcePath = VideoEditOptions.getResAbsolutePath(this.getResourceDir(), sourcePath);
            List<String> randomList = new ArrayList<>();
            try {
                File file = new File(sourcePath);
                if (file.isFile() && file.exists()) { //判断文件是否存在
                    InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file));
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    try {
                        String lineTxt;
                        int index = 0;
                        while ((lineTxt = bufferedReader.readLine()) != null) {
                            if (!"".equals(lineTxt)) {
                                // Blank lines are skipped and only the text before the first '+'
                                // is kept, so "Hello+x" adds "Hello".
                                randomList.add(index, lineTxt.split("\\+")[0]);
                                index++;
                            }
                        }
                    } finally {
                        inputStreamReader.close();
                        bufferedReader.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The index lies in the range 0 to size minus 1. With an empty list (a missing file or
            // only blank lines), get throws, the outer catch logs it, and the name stays
            // unchanged.
            int randomCount = (int) (Math.random() * randomList.size());
            String text = randomList.get(randomCount).toString();
            text = wrapText(bean, text);
            // The pick is written back into the bean's first entry, which bindData then displays;
            // if the list is null this throws and is logged.
            bean.dropdown.get(0).name = text;
        } catch (Exception e) {
            e.printStackTrace();
            KLog.errorWithCause("InputStringComponent","resetBeanNameWithFile fail",e);
        }
    }


    /**
     * 如果需要换行，把文字换行
     */
    public final String wrapText(InputBean bean, String text) {
        // Wraps only for multiline 1 with a positive limit and a longer text; with a limit of 8, a
        // 10-character text wraps and an 8-character one does not.
        if (bean.multiline == 1 && bean.auto_wrap_length > 0 && text.length() > bean.auto_wrap_length) {
            text = TextUtil.Companion.wrapText(text, bean.auto_wrap_length);
        }
        return text;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // false tells the caller that this result is not this component's; the crop code is
        // accepted but triggers nothing here.
        if (requestCode != getPickRequestCode() && requestCode != getCropRequestCode()) {
            return false;
        }

        // A cancelled result leaves the value unchanged and still returns true.
        if (requestCode == getPickRequestCode() && resultCode == Activity.RESULT_OK) {
            String content = InputStringActivity.getContentFromResult(data);
            setValue(content);
        }

        return true;
    }

    @Override
    public boolean validate(boolean showToast) {
        String value = getValue();
        // An empty value fails unless ignoreValid is set, and the bean's tips are shown as a toast
        // only when showToast is true.
        if (value == null || value .length() <= 0) {
            if(!this.getBean().ignoreValid){
                if(getBean()!=null&&showToast) {
                    VESrvMgr.getInstance().getToastSrv().error(getContext2(), getBean().tips);
                }
                return false;
            }
        }
        return true;
    }

}
