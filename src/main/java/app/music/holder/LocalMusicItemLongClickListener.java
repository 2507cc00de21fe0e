/*
 * Starts deletion of a local track on a long press, but only for items flagged as user records.
 * Other items are ignored.
 */
package app.music.holder;

import android.view.View;
import android.widget.AdapterView;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.ui.LocalMusicFragment;
import com.yy.mobile.util.log.MLog;

public class LocalMusicItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final LocalMusicFragment fragment;

    public LocalMusicItemLongClickListener(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MLog.info("LocalMusicFragment", "onItemLongClick");
        MusicStoreInfoData item = LocalMusicFragment.getLocalMusicAdapter(fragment).getItem(position);
        if (item != null && item.isUserRecord) {
            LocalMusicFragment.deleteMusic(fragment, item);
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
