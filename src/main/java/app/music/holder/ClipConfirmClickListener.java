/*
 * Handles the confirm button of a clip component, and does nothing unless the component has an
 * action listener. Playback of the track stops, and then the core service's isNeedRealClip flag
 * decides the path. When it is set, the component starts a clip process from its current position
 * for the record duration. Otherwise the listener gets the position and length directly, and the
 * component closes and releases its listener.
 */
package app.music.holder;

import android.view.View;

import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.musicstore.music.ui.MusicClipCompoent;
import com.yy.mobile.util.log.MLog;

import com.app.ui.util.SingleClickListener;

import app.service.ServiceLocator;

public class ClipConfirmClickListener extends SingleClickListener{
    public final MusicClipCompoent fragment;
    public ClipConfirmClickListener(MusicClipCompoent musicClipCompoent) {
        this.fragment = musicClipCompoent;
    }

    @Override
    public void onClick(View v) {
        if (MusicClipCompoent.getMusicActionListener(fragment) != null) {
            MLog.info("MusicClipCompoent", "MusicClipComponent Done click %s", MusicClipCompoent.getMusicInfo(fragment));
            // Integer division by 1000, so 30999 becomes 30. The result is only used in the branch
            // that does not clip.
            int duration = MusicClipCompoent.getMusicDuration(fragment)/1000;

            ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).stopMuicByPath(MusicClipCompoent.getMusicPath(fragment));
            if(ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).isNeedRealClip()) {
                MusicClipCompoent.callStartClipProcess(fragment, MusicClipCompoent.getMusicPath(fragment), MusicClipCompoent.getCurrentPosition(fragment), MusicClipCompoent.getRecordDuration(fragment));
            } else {
                // The tab id comes from the fragment arguments and is 0 when that key is absent.
                int tabId = fragment.getArguments().getInt("tab_id", 0);
                if (MusicClipCompoent.getMusicActionListener(fragment) != null) {
                    MusicClipCompoent.getMusicActionListener(fragment).onMusicProgress(MusicClipCompoent.getMusicInfo(fragment), MusicClipCompoent.getCurrentPosition(fragment), duration, tabId);
                }
                // Dismiss is only called while the fragment is still attached.
                if (fragment.isAdded()) fragment.dismiss();
                MusicClipCompoent.callReleaseMusicActionListener(fragment);
            }
        }
    }

    @Override
    public void onReset() {

    }
}
