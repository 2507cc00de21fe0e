/*
 * Keeps an input screen's controls in step with its text field. After each edit it enables the OK
 * button only when text is present. While the length-limit view is visible and a form item exists,
 * it also shows the current length against that item's limit. The other two TextWatcher callbacks
 * do nothing.
 */
package app.material.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ai.fly.biz.material.edit.InputStringActivity;

import java.util.Locale;

public class InputCounterWatcher implements TextWatcher {

    public final InputStringActivity activity;

    public InputCounterWatcher(InputStringActivity activity){
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        InputStringActivity.getOkButton(activity).setEnabled(s.length() > 0);
        if (InputStringActivity.getLengthLimitView(activity).getVisibility() == View.VISIBLE && InputStringActivity.getFormItem(activity) != null) {
            InputStringActivity.getLengthLimitView(activity).setText(String.format(Locale.getDefault(), "%d/%d", InputStringActivity.getValueEditText(activity).getText().length(),
                    InputStringActivity.getFormItem(activity).length));
        }
    }
}
