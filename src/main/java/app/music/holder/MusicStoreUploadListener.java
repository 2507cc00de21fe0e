/*
 * Runs after a permission request. On grant, it stops playback, posts a NORMAL play state and a
 * false boolean state, then opens the upload screen with 33 and the record duration. On denial,
 * nothing happens.
 */
package app.music.holder;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.bi.musicstore.music.ui.UploadMusicActivity;

import app.music.store.event.BooleanStateEvent;
import app.music.store.event.PlayStateEvent;

import app.handler.EventBus;
import app.service.ServiceLocator;

public class MusicStoreUploadListener implements BaseActivity.PermissionCallback {

    public final MusicStoreActivity activity;

    public MusicStoreUploadListener(MusicStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(false);
        EventBus.INSTANCE.post(new PlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
        EventBus.INSTANCE.post(new BooleanStateEvent(false));

        UploadMusicActivity.Companion.start(activity, 33, activity.getRecordDuration());
    }

    @Override
    public void onDenied() {

    }
}
