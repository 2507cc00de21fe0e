/*
 * Message holding a list of MusicStoreInfoData by reference; LoadLocalMusicTask posts it with
 * core.localMusicList, so receivers see that same list object.
 */
package app.music.store.event;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import app.handler.MessageTarget;

import java.util.List;

public final class MusicListEvent implements MessageTarget {
    public final List<MusicStoreInfoData> list;

    public MusicListEvent(List<MusicStoreInfoData> list) {
        this.list = list;
    }

    public List<MusicStoreInfoData> getList() {
        return this.list;
    }
}
