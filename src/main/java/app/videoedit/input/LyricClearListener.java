/*
 * Handles the clear button in the lyric editor: it empties the field being edited and the lyric
 * entry its tag points at, then refreshes the activity's counter.
 */
package app.videoedit.input;

import android.view.View;

import com.yy.bi.videoeditor.component.InputLyricActivity;


public class LyricClearListener implements View.OnClickListener {

	public final InputLyricActivity activity;

	public LyricClearListener(InputLyricActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (InputLyricActivity.getEditText(this.activity) != null) {
			// The field's tag holds the index of its lyric entry; an index past the end still
			// clears the field but leaves the list untouched.
			int tag = (int) InputLyricActivity.getEditText(this.activity).getTag();
			if (tag < InputLyricActivity.getLyricItems(this.activity).size()) {
				InputLyricActivity.getLyricItems(this.activity).get(tag).text = "";
			}
			InputLyricActivity.getEditText(this.activity).setText("");
			InputLyricActivity.invokeUpdateCounter(this.activity);
		}

	}

}
