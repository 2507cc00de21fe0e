/*
 * Per-item click handler that forwards a click to the ExpandView's item listener, passing the
 * clicked view, the ExpandView as parent and the captured position.
 */
package app.music.ui.expand;

import android.view.View;

import com.bi.musicstore.music.ui.expandView.ExpandView;

public class ExpandItemClickListener implements View.OnClickListener {

  public final ExpandView expandView;
  public final int position;

  public ExpandItemClickListener(ExpandView expandView, int position) {
    this.expandView = expandView;
    this.position = position;
  }

  @Override public void onClick(View v) {
    if (ExpandView.getItemClickListener(expandView) != null) {
      ExpandView.getItemClickListener(expandView).onItemClick(v, expandView, position);
    }
  }
}
