package app.material.edit;

import com.ai.fly.biz.material.edit.InputStringActivity;

import app.media2.SoftKeyboardWatcher;

/**
 * Closing the soft keyboard on the form's text screen returns the text typed so far, as tapping
 * outside the editor does.
 */
public class InputKeyboardListener implements SoftKeyboardWatcher.SoftKeyboardListener {

    public final InputStringActivity activity;

    public InputKeyboardListener(InputStringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
    }

    @Override
    public void onSoftKeyboardClosed() {
        if (!activity.isFinishing()) {
            activity.finishWithResult();
        }
    }
}
