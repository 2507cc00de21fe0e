/*
 * Moves the caret to the end of a lyric field when that field gains focus.
 */
package app.videoedit.input;

import android.view.View;
import android.widget.EditText;

import com.yy.bi.videoeditor.component.InputLyricActivity;

public class LyricFocusListener implements View.OnFocusChangeListener {

	public final InputLyricActivity activity;

	public LyricFocusListener(InputLyricActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof EditText && hasFocus) {
			final EditText item = (EditText) v;
			// Posted with a 10 ms delay on the activity's handler instead of run at once, so it
			// runs after the current focus change has been handled.
			InputLyricActivity.getHandler(activity).postDelayed(() -> item.setSelection(item.getText().length()), 10);
		}
	}

}
