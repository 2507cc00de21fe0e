/*
 * Enables the feedback activity's submit control only while the edited text holds at least one
 * non-whitespace character.
 */
package app.account;

import android.text.Editable;

import app.ui.widget.SimpleTextWatcher;

import com.ai.fly.biz.setting.FeedbackActivity;

public class FeedbackTextWatcher extends SimpleTextWatcher {

    public final FeedbackActivity activity;

    public FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming first means input of only spaces, such as "   ", keeps submit disabled.
        activity.submitText.setEnabled(editable.toString().trim().length() > 0);
    }
}
