// Stand-in for com.zalsaza.toolbox.video.VideoModeUtils (not served): how a frame fits its view.
package com.zalsaza.toolbox.video;

public class VideoModeUtils {
    public enum VideoMode { AspectFit, AspectFill, ScacleToFill }
}
