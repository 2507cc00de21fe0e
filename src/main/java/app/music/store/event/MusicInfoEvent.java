/*
 * Message wrapping one MusicStoreInfoData, stored as given with no copy or null check and readable
 * through the field or getInfo().
 */
package app.music.store.event;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import app.handler.MessageTarget;

public final class MusicInfoEvent implements MessageTarget {
    public final MusicStoreInfoData info;

    public MusicInfoEvent(MusicStoreInfoData info) {
        this.info = info;
    }

    public MusicStoreInfoData getInfo() {
        return info;
    }
}
