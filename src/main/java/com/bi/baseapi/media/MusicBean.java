package com.bi.baseapi.media;

import java.io.Serializable;

/**
 * A piece of music picked for a template: id, title, file path, cover, lyric, clipped file and
 * the start of the clip in ms.
 */
public class MusicBean implements Serializable {

    public long id;
    public String name;
    public String path;
    public String imgUrl;
    public String lyricUrl;
    public String clipPath;
    public int clipStartTime;

    public MusicBean(long id, String name, String path, String imgUrl, String lyricUrl, String clipPath, int clipStartTime) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
    }

    @Override
    public String toString() {
        return "MusicBean{id=" + id + ", name=" + name + ", path=" + path + ", clipPath=" + clipPath
                + ", clipStartTime=" + clipStartTime + "}";
    }
}
