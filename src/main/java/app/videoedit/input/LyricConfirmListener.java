/*
 * Confirm action for a text dialog in the lyric editor; confirming only calls the activity's
 * invokeResetBeanName.
 */
package app.videoedit.input;

import com.yy.bi.videoeditor.component.InputLyricActivity;

import app.dialog2.TextDialogBuilder;

public class LyricConfirmListener extends TextDialogBuilder.Callbacks.ConfirmCallback {

    public final InputLyricActivity activity;

    public LyricConfirmListener(InputLyricActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        InputLyricActivity.invokeResetBeanName(this.activity);
    }
}
