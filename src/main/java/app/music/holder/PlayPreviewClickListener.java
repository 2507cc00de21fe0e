/*
 * Click handler for a local row's preview icon. With non-null data, it stops playback through the
 * adapter's toggle when the row is playing and its file exists. It then posts a MusicInfoEvent
 * carrying the data to the event bus.
 */
package app.music.holder;

import android.view.View;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.MusicStoreInfoData;

import app.music.store.event.MusicInfoEvent;
import com.app.ui.util.SingleClickListener;

import app.handler.EventBus;

import com.yy.mobile.util.FileUtil;

public class PlayPreviewClickListener extends SingleClickListener {

    public final MusicStoreLocalMusicAdapter adapter;
    public final MusicStoreInfoData data;

    public PlayPreviewClickListener(MusicStoreLocalMusicAdapter adapter, MusicStoreInfoData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        if(data!=null){
            // Only the PLAY case toggles, so a click on a stopped row does not start playback
            // here. The event is posted in both cases.
            if ((data.playState == IMusicStoreClient.PlayState.PLAY)
                    && FileUtil.isFileExist(data.musicPath)) {
                adapter.togglePlay(data);
            }
            EventBus.INSTANCE.post(new MusicInfoEvent(data));
        }
    }

    @Override
    public void onReset() {

    }
}
