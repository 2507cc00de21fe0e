/*
 * Holds a template's edit settings as plain public fields that callers fill in and read, so every
 * nested type is Serializable too. videoPlayInfo tells which kind of video source was found and
 * holds it, while videoConfig holds a transition template's clips.
 */
package com.yy.bi.videoeditor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What the editor reads from the unzipped template's uiinfo.conf and the music settings. */
public class VideoEditBean implements Serializable {

    public enum VideoType {
        NO_FOUND, VIDEO_LIST, MERGED_VIDEO, TRANSITION_VIDEO
    }

    public VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
    public VideoTransitionBean videoConfig = new VideoTransitionBean();

    public String srcVideoPath;
    public long videoDuration;
    public String bgMusicPath;
    /**
     * Both volume rates are 1f until something sets them.
     */
    public float bgMusicVolRate = 1f;
    public float bgVideoVolRate = 1f;
    public List<Integer> magicAudioIds = new ArrayList<>();

    public boolean needModeling;
    public boolean useEffectMapping;
    public List<MultiMappingModel> multiMapping = new ArrayList<>();
    /**
     * Starts as an empty string, not null.
     */
    public String faceDetectFile = "";
    public List<String> faceDetectFiles = new ArrayList<>();
    public List<String> randomFilterParams = new ArrayList<>();

    public static class VideoPlayInfo implements Serializable {
        public VideoType type = VideoType.NO_FOUND;
        public List<VideoEffectConfig> videoList = new ArrayList<>();
        public MergedVideoConfig mergedVideo;

        /**
         * Puts the play info back to the state a new instance starts in: NO_FOUND, an empty list
         * and no merged video.
         */
        public void clear() {
            type = VideoType.NO_FOUND;
            videoList.clear();
            mergedVideo = null;
        }
    }

    /** The effect to use for a given count of picked images and videos. */
    public static class MultiMappingModel implements Serializable {
        public int imageCount;
        public int videoCount;
        public String effectPath;
    }
}
