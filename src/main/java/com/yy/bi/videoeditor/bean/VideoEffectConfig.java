package com.yy.bi.videoeditor.bean;

import java.io.Serializable;

/** One video of a template's "videoConfig.videos" list: its file, its time span, and whether its sound plays. */
public class VideoEffectConfig implements Serializable {
    public String videoPath;
    public long startTime;
    public long endTime;
    public boolean audioEnable;
}
