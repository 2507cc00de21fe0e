/*
 * Forwards a tap on a local music row to the fragment's adapter, which chooses the track at that
 * position.
 */
package app.music.holder;

import android.view.View;
import android.widget.AdapterView;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.ui.LocalMusicFragment;
import com.yy.mobile.util.log.MLog;

public class LocalMusicItemClickListener implements AdapterView.OnItemClickListener {

    public final LocalMusicFragment fragment;

    public LocalMusicItemClickListener(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MLog.info("LocalMusicFragment", "onItemClick");
        MusicStoreInfoData item = LocalMusicFragment.getLocalMusicAdapter(fragment).getItem(position);
        // If the adapter returns null for the tapped position, the tap does nothing.
        if (item != null) {
            LocalMusicFragment.getLocalMusicAdapter(fragment).chooseMusic(item);
        }
    }
}
