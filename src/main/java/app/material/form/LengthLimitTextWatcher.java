/*
 * Text watcher for a length-limited form field: after each edit it shows a character count on a
 * separate TextView and cuts the EditText back when the trimmed input is too long.
 */
package app.material.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.fly.biz.material.view.MaterialFormLayout;

import app.util.Logger;

public class LengthLimitTextWatcher implements TextWatcher {

    public final MaterialFormLayout formLayout;
    public final int maxLength;
    public final TextView textView;
    public final EditText editText;

    public LengthLimitTextWatcher(MaterialFormLayout formLayout, int length,
                           TextView textView, EditText editText) {
        this.formLayout = formLayout;
        this.maxLength = length;
        this.textView = textView;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Length is measured after trimming, so leading and trailing spaces are not counted.
        String inputStr = editable.toString().trim();
        Logger.logDebug(inputStr + ",len = " + inputStr.length()
                + ",formItem.length = " + maxLength);
        textView.setText(String.format("", inputStr.length(),
                maxLength));
        // cut the input back to the allowed length
        if ((inputStr.length()) > maxLength) {
            // With maxLength 5 and input "abcdefg", the trimmed length 7 exceeds 5, so the field
            // becomes "abcde"; the trimmed text replaces the original, so surrounding spaces are
            // dropped too.
            editText.setText(inputStr.substring(0, maxLength));
            // Places the cursor at the end of the shortened text.
            editText.setSelection(maxLength);
            textView.setText(String.format("",
                    maxLength, maxLength));
        }
    }
}
