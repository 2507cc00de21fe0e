package com.yy.bi.videoeditor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A template's merged video: its file and the rects the user's videos are placed in. */
public class MergedVideoConfig implements Serializable {
    public String videoPath;
    public VideoConfig videoConfig = new VideoConfig();

    public static class VideoConfig implements Serializable {
        public int count;
        public List<VideoRect> rect = new ArrayList<>();
    }

    public static class VideoRect implements Serializable {
        public double x;
        public double y;
        public int width;
        public int height;
    }
}
