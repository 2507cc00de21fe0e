package com.bi.baseapi.music.service;

import com.google.gson.Gson;

/**
 * What the server is told of a local track the user uploaded: where the file lies locally and
 * remotely, its length and names, and who uploaded it. Sent as the JSON of {@link #jsonString()}.
 */
public class MusicFileMeta {
    public String musicPath;
    public String musicUrl;
    public int musicDuration;
    public String singer;
    public String name;
    public String imgUrl;
    public long uid;
    public String hdid;

    public MusicFileMeta(String musicPath, String musicUrl, int musicDuration, String singer, String name,
                         String imgUrl, long uid, String hdid) {
        this.musicPath = musicPath;
        this.musicUrl = musicUrl;
        this.musicDuration = musicDuration;
        this.singer = singer;
        this.name = name;
        this.imgUrl = imgUrl;
        this.uid = uid;
        this.hdid = hdid;
    }

    public String jsonString() {
        return new Gson().toJson(this);
    }
}
