/*
 * Keeps the length counter of InputStringActivity up to date as the input text changes; it
 * refreshes only after each edit.
 */
package app.videoedit.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.yy.bi.videoeditor.component.InputStringActivity;

import java.util.Locale;

/**
 * 用于显示已输入的字符长度
 */
public class InputStringCounterWatcher implements TextWatcher {
    public final InputStringActivity activity;

    public InputStringCounterWatcher(InputStringActivity activity) {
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
        // Updates the counter only while it is visible and the input bean is set, showing current
        // length over maximum, e.g. "12/30".
        if (InputStringActivity.getLengthLimitText(activity).getVisibility() == View.VISIBLE && InputStringActivity.getInputBean(activity) != null) {
            InputStringActivity.getLengthLimitText(activity).setText(String.format(Locale.getDefault(), "%d/%d", InputStringActivity.getValueEditText(activity).getText().length(), InputStringActivity.getInputBean(activity).maxLength));
        }
    }
}
