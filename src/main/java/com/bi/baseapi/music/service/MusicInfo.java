package com.bi.baseapi.music.service;

/**
 * A track as handed to the editor: MusicStoreInfoData.generateMusicInfo fills it, with the clip
 * start time and a single state (normal, playing or downloading).
 */
public class MusicInfo {
    public long authorUid;
    public String beatConfigMd5;
    public String lyricUrl;
    public String beatConfigPath;
    public String beatConfigUrl;
    public int id;
    public String imgUrl;
    public int isCollected;
    public int isLocalMusic;
    public int isUserMusic;
    public int musicDuration;
    public String musicMd5;
    public String musicPath;
    public int musicSize;
    public int musicStartTime;
    public String musicUrl;
    public String name;
    public int position;
    public boolean selected;
    public String singer;
    public int state;
}
