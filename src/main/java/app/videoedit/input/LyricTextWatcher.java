/*
 * Keeps the lyric list in step with the field being edited: after each change the text is copied
 * into the lyric entry at the field's tag index, and the counter is refreshed.
 */
package app.videoedit.input;

import android.text.Editable;
import android.text.TextWatcher;

import com.yy.bi.videoeditor.component.InputLyricActivity;


import log.util.KLog;

public class LyricTextWatcher implements TextWatcher {

	public final InputLyricActivity activity;

	public LyricTextWatcher(InputLyricActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (InputLyricActivity.getEditText(this.activity) != null) {
			int tag = (int) InputLyricActivity.getEditText(this.activity).getTag();
			// An index past the end of the list leaves both the list and the counter as they were.
			if (tag < InputLyricActivity.getLyricItems(this.activity).size()) {
				InputLyricActivity.getLyricItems(this.activity).get(tag).text = s.toString();
				KLog.info("InputLyricActivity", "change " + tag + "->" + s.toString());
				InputLyricActivity.invokeUpdateCounter(this.activity);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// This callback and onTextChanged only log.
		KLog.info("InputLyricActivity", "beforeTextChanged");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		KLog.info("InputLyricActivity", "onTextChanged");
	}

}
