/*
 * Asks the music store core to reload the local music list with 5000L, Long.MAX_VALUE and true,
 * and ignores the returned value.
 */
package app.music.holder;

import android.view.View;

import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.musicstore.music.ui.LocalMusicFragment;

import app.service.ServiceLocator;

public class LocalMusicRefreshClickListener implements View.OnClickListener {

    public final LocalMusicFragment fragment;

    public LocalMusicRefreshClickListener(LocalMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE, true);
    }

}
