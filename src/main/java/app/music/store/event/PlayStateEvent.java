/*
 * Message reporting the IMusicStoreClient.PlayState for the music identified by musicId; both
 * values are fixed at construction and exposed through public fields and getters.
 */
package app.music.store.event;

import com.bi.baseapi.music.service.IMusicStoreClient;

import app.handler.MessageTarget;

public final class PlayStateEvent implements MessageTarget {
    public final long musicId;
    public final IMusicStoreClient.PlayState playState;

    public PlayStateEvent(long musicId, IMusicStoreClient.PlayState playState) {
        this.musicId = musicId;
        this.playState = playState;
    }

    public long getMusicId() {
        return musicId;
    }

    public IMusicStoreClient.PlayState getPlayState() {
        return playState;
    }
}
