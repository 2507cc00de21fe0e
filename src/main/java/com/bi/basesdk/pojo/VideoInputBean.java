/*
 * Describes a material's video input: an effect, a list of per-segment effects, a video path and
 * music settings split into original and background music beans. Every field carries a
 * @ServerFieldName with its snake_case server key. All nested beans are Serializable so the whole
 * tree can be serialized with MaterialItem.
 */
package com.bi.basesdk.pojo;

import app.net.json.annotation.ServerFieldName;

import java.util.List;

public class VideoInputBean implements java.io.Serializable {
    @ServerFieldName("video_effect")
    public String videoEffect;
    @ServerFieldName("multi_video_effect")
    public List<String> multiVideoEffect;   //多段
    @ServerFieldName("video_path")
    public String videoPath;
    @ServerFieldName("video_music")
    public VideoMusicBean videoMusic;

    public static class VideoMusicBean implements java.io.Serializable {
        @ServerFieldName("original_music")
        public OriginalMusicBean originalMusic;
        @ServerFieldName("bg_music")
        public BgMusicBean bgMusic;
    }

    public static class OriginalMusicBean implements java.io.Serializable {
        @ServerFieldName("vol")
        public int vol;
    }

    public static class BgMusicBean implements java.io.Serializable {
        @ServerFieldName("vol")
        public int vol;
        @ServerFieldName("path")
        public String path;
    }

}
