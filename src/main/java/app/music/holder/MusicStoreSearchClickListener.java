/*
 * Opens the search screen from the music store. It first stops playback and posts the same NORMAL
 * play state and false boolean state as a page change. It then reports the search page and starts
 * the search activity with 33, the activity's music source path and its record duration. Finally,
 * it reports the edit source code derived from that same path.
 */
package app.music.holder;

import android.view.View;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.bi.musicstore.music.ui.MusicStoreSearchActivity;

import app.music.store.MusicStatistics;
import app.music.store.event.BooleanStateEvent;
import app.music.store.event.PlayStateEvent;

import app.handler.EventBus;
import app.service.ServiceLocator;

public class MusicStoreSearchClickListener implements View.OnClickListener {

    public final MusicStoreActivity activity;

    public MusicStoreSearchClickListener(MusicStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ServiceLocator.INSTANCE.getService(IMusicStoreCore.class).playMusic(false);
        EventBus.INSTANCE.post(new PlayStateEvent(0L, IMusicStoreClient.PlayState.NORMAL));
        EventBus.INSTANCE.post(new BooleanStateEvent(false));

        MusicStatistics.reportMusicSearchPage();

        MusicStoreSearchActivity.start(activity, 33,
                activity.getMusicFromPath(), activity.getRecordDuration());
        MusicStatistics.reportEditFromSource(MusicStatistics
                .toSourceCode(activity.getMusicFromPath()));
    }
}
