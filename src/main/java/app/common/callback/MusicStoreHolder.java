package app.common.callback;

import app.handler.MessageTarget;

import com.bi.baseapi.music.service.MusicStoreInfoData;

/**
 * Message wrapping one MusicStoreInfoData; the reference is fixed at construction and may be null.
 */
public final class MusicStoreHolder implements MessageTarget {

    public final MusicStoreInfoData musicInfo;

    public MusicStoreHolder(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicStoreInfoData getMusicInfo() {
        return musicInfo;
    }
}
