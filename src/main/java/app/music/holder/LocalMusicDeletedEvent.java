/*
 * Carries the deleted track's info as a message. The info field is public and can be replaced
 * after construction.
 */
package app.music.holder;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import app.handler.MessageTarget;

public class LocalMusicDeletedEvent implements MessageTarget {

    public MusicStoreInfoData info;

    public LocalMusicDeletedEvent(MusicStoreInfoData info) {
        this.info = info;
    }

}
