/*
 * Handles the cancel button of a clip component. It stops preview playback for the track's path
 * and closes the component. It then still reports the track as selected through the component's
 * action listener, and finally releases that listener.
 */
package app.music.holder;

import android.view.View;

import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.musicstore.music.ui.MusicClipCompoent;
import com.yy.mobile.util.log.MLog;

import com.app.ui.util.SingleClickListener;

import app.service.ServiceLocator;

public class ClipCancelClickListener extends SingleClickListener {
    public final MusicClipCompoent fragment;

    public ClipCancelClickListener(MusicClipCompoent musicClipCompoent) {
        this.fragment = musicClipCompoent;
    }

    @Override
    public void onClick(View v) {
        MLog.info("MusicClipCompoent", "MusicClipComponent cancel click %s", MusicClipCompoent.getMusicInfo(fragment));
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).stopMuicByPath(MusicClipCompoent.getMusicPath(fragment));
        fragment.dismiss();
        if (MusicClipCompoent.getMusicActionListener(fragment) != null) {
            // The component's duration is cut by integer division by 1000, so 95500 is passed on
            // as 95. The listener is read again here after the null check above.
            MusicClipCompoent.getMusicActionListener(fragment).onMusicSelected(MusicClipCompoent.getMusicInfo(fragment), MusicClipCompoent.getMusicDuration(fragment)/1000);
        }
        // Release runs after the callback, so the listener is still there when onMusicSelected
        // fires.
        MusicClipCompoent.callReleaseMusicActionListener(fragment);
    }

    @Override
    public void onReset() {

    }
}
