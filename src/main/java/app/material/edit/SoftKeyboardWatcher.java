/*
 * Ends the input screen when the soft keyboard closes by calling the activity's finishWithResult;
 * keyboard opening is ignored, so the reported height goes unused.
 */
package app.material.edit;

import com.ai.fly.biz.material.edit.InputStringActivity;

public class SoftKeyboardWatcher implements app.media2.SoftKeyboardWatcher.SoftKeyboardListener {

    public final InputStringActivity activity;

    public SoftKeyboardWatcher(InputStringActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        activity.finishWithResult();
    }

}
