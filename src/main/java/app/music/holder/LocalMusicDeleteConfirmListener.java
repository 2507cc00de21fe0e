/*
 * Runs when the user confirms deleting a local track. It posts a deletion event, removes the item
 * from the fragment's adapter list, refreshes the view, and removes the item from the list
 * returned by the music store core. It then calls playMusic with the track's path and false, and
 * finally deletes the file.
 */
package app.music.holder;

import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.ui.LocalMusicFragment;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import app.dialog2.ConfirmDialog;

import app.handler.EventBus;
import app.service.ServiceLocator;

public class LocalMusicDeleteConfirmListener implements ConfirmDialog.ConfirmCallback {

    public final LocalMusicFragment fragment;
    public final MusicStoreInfoData data;

    public LocalMusicDeleteConfirmListener(LocalMusicFragment fragment, MusicStoreInfoData data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onConfirm() {
        // All steps share one try block, so a throw at any step skips the remaining steps,
        // including the file delete, and is only logged.
        try {
            EventBus.INSTANCE.post(new LocalMusicDeletedEvent(data));
            LocalMusicFragment.getLocalMusicAdapter(fragment).getMusicList().remove(data);
            LocalMusicFragment.getLocalMusicAdapter(fragment).notifyDataSetChanged();
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).getLocalMusicList(5000L, Long.MAX_VALUE).remove(data);
            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(data.musicPath, false);
            boolean delete = FileUtil.delete(data.musicPath);
            MLog.info("LocalMusicFragment", "delete file ret =" + delete);
        } catch (Throwable e) {
            MLog.error("LocalMusicFragment", "ex=" + e);
        }
    }

    @Override
    public void onCancel() {

    }
}
