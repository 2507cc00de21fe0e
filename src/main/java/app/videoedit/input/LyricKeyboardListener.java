/*
 * Reacts to the soft keyboard in the lyric editor: closing it calls the activity's
 * invokeReleaseViews, and opening it does nothing.
 */
package app.videoedit.input;

import com.yy.bi.videoeditor.component.InputLyricActivity;

import app.media2.SoftKeyboardWatcher;

public class LyricKeyboardListener implements SoftKeyboardWatcher.SoftKeyboardListener {

	public final InputLyricActivity activity;

	public LyricKeyboardListener(InputLyricActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSoftKeyboardOpened(int kbHeight) {
	}

	@Override
	public void onSoftKeyboardClosed() {
		InputLyricActivity.invokeReleaseViews(this.activity);
	}

}
