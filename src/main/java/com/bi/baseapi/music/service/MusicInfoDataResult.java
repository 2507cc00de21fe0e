package com.bi.baseapi.music.service;

/**
 * The answer to a track request by id.
 */
public class MusicInfoDataResult {
    public MusicStoreInfoData musicInfo;
}
