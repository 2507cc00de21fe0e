/*
 * Carries one export's settings as public fields, plus a bitrate behind a getter and setter.
 * toString shows only the path, duration, watermark and bitrate, leaving out the edit bean and the
 * filter.
 */
package com.yy.bi.videoeditor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One export: where to, how long, the edit it comes from, the filter config, watermark and bitrate. */
public class VideoExportBean implements Serializable {
    public String dstPath;
    public long videoDuration;
    public VideoEditBean videoEditBean;
    public String filter;
    public String magicAudioFilePath;
    public int watermark;
    public List<Integer> watermarkEffectIds = new ArrayList<>();
    /**
     * Stays 0 until setVideoBitrate is called.
     */
    private int videoBitrate;

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    @Override
    public String toString() {
        return "VideoExportBean{dstPath=" + dstPath + ", videoDuration=" + videoDuration + ", watermark=" + watermark
                + ", videoBitrate=" + videoBitrate + "}";
    }
}
