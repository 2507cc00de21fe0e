package com.yy.bi.videoeditor.bean;

public class VideoEditBean {
    /**
     * Kind of template video a uiinfo.conf describes.
     */
    public enum VideoType {
        NO_FOUND,
        TRANSITION_VIDEO,
        MERGED_VIDEO,
        VIDEO_LIST
    }
}
