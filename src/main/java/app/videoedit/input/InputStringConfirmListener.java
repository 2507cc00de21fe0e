/*
 * Confirm callback for a text dialog that makes the bound InputStringActivity run its random-text
 * action when the user confirms.
 */
package app.videoedit.input;

import com.yy.bi.videoeditor.component.InputStringActivity;

import app.dialog2.TextDialogBuilder;

/**
 * Runs the activity's confirm action when the dialog is confirmed.
 */
public class InputStringConfirmListener extends TextDialogBuilder.ConfirmCallback {
    public final InputStringActivity activity;

    public InputStringConfirmListener(InputStringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        InputStringActivity.invokeRandomText(activity);
    }
}
