/*
 * Message carrying one MusicStoreInfoData, stored by reference without a null check and readable
 * through the field or getInfo().
 */
package app.music.store.event;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import app.handler.MessageTarget;

public final class SelectedMusicEvent implements MessageTarget {
    public final MusicStoreInfoData info;

    public SelectedMusicEvent(MusicStoreInfoData info) {
        this.info = info;
    }

    public MusicStoreInfoData getInfo() {
        return info;
    }
}
