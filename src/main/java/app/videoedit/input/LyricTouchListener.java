/*
 * Switches which lyric row is being edited when the user lifts a finger on a row. The previous
 * row's views are released. The touched row's counter, clear button and field are then stored in
 * the activity and shown, and the text watcher is attached to the new field.
 */
package app.videoedit.input;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.component.InputLyricActivity;

public class LyricTouchListener implements View.OnTouchListener {

	public final InputLyricActivity activity;

	public LyricTouchListener(InputLyricActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the field already being edited skip the setup below, which would otherwise
		// attach the same watcher again.
		if (InputLyricActivity.getEditText(this.activity) == v) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Called while the activity's fields still refer to the previously selected row.
			InputLyricActivity.invokeReleaseViews(this.activity);
			// The touched view's parent must hold its row's value_et_length, value_et_clear and
			// value_et children.
			View container = (View) v.getParent();
			InputLyricActivity.setCountView(this.activity, (TextView) container.findViewById(R.id.value_et_length));
			if (InputLyricActivity.getCountView(this.activity) != null) {
                InputLyricActivity.getCountView(this.activity).setVisibility(View.VISIBLE);
			}
			InputLyricActivity.setCountContainer(this.activity, container.findViewById(R.id.value_et_clear));
			if (InputLyricActivity.getCountContainer(this.activity) != null) {
                InputLyricActivity.getCountContainer(this.activity).setVisibility(View.VISIBLE);
			}
			InputLyricActivity.setEditText(this.activity, (EditText) container.findViewById(R.id.value_et));
			InputLyricActivity.getEditText(this.activity).addTextChangedListener(InputLyricActivity.getTextWatcher(this.activity));
			InputLyricActivity.invokeUpdateCounter(this.activity);
		}
		// Always false, so the touch still reaches the view's own handling.
		return false;
	}

}
