package com.yy.bi.videoeditor.bean;

import java.io.Serializable;

/** One clip of a transition template's "videoConfig.videos", by its path relative to the template folder. */
public class VideoUIInfoConfig implements Serializable {
    public String filePath;
}
