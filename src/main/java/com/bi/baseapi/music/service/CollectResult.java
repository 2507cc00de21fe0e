package com.bi.baseapi.music.service;

/**
 * The answer to a favourite/unfavourite request: the track and the action done (1 favourite, 0 not).
 */
public class CollectResult {
    public long musicId;
    public int action;

    public CollectResult(long musicId, int action) {
        this.musicId = musicId;
        this.action = action;
    }
}
