package com.yy.bi.videoeditor.bean;

import java.io.Serializable;

/**
 * One clip of a template's "videos" list.
 */
public class VideoEffectConfig implements Serializable {
    public String videoPath;
    public long startTime;
    public long endTime;
    public boolean audioEnable;
}
