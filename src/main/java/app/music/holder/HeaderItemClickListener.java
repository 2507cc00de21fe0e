/*
 * Handles clicks on the header's expandable items by reporting a statistic and passing the chosen
 * item to the header's nav click listener.
 */
package app.music.holder;

import android.view.View;
import android.view.ViewGroup;

import com.bi.musicstore.music.ui.MyMusicNavExpandHeader;
import com.bi.musicstore.music.ui.expandView.ExpandView;

import app.music.store.MusicStatistics;

public class HeaderItemClickListener implements ExpandView.OnItemClickListener {

  public final MyMusicNavExpandHeader header;

  public HeaderItemClickListener(MyMusicNavExpandHeader header) {
    this.header = header;
  }

  @Override public void onItemClick(View view, ViewGroup parent, int position) {
    if (header.items == null || position >= header.items.size()) return;
    if (header.clickListener != null) {
      // The report uses a 1-based index, so position 0 is reported as 1. Nothing is reported when
      // no listener is set.
      MusicStatistics.reportIndexEvent(header.items.get(position).id, position + 1);
      header.clickListener.onNavClick(header.items.get(position));
    }
  }
}
