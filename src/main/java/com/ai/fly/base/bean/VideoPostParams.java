/*
 * An immutable bundle of what a video post needs: the material id, the video and cover paths,
 * optional first image and first video paths, and the music info.
 */
package com.ai.fly.base.bean;

import com.ai.fly.base.wup.VF.MusicInfo;

public class VideoPostParams {
    public final String sMaterialId;
    public final String videoPath;
    public final String coverPath;
    public final String firstImgPath;
    public final String firstVideoPath;
    public final MusicInfo musicInfo;

    public VideoPostParams(String sMaterialId, String videoPath, String coverPath, String firstImgPath, String firstVideoPath, MusicInfo musicInfo) {
        this.sMaterialId = sMaterialId;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.firstImgPath = firstImgPath;
        this.firstVideoPath = firstVideoPath;
        this.musicInfo = musicInfo;
    }

    /**
     * The short form, for posts with no first image or video. Those two fields are set to null.
     */
    public VideoPostParams(String sMaterialId, String videoPath, String coverPath, MusicInfo musicInfo) {
        this.sMaterialId = sMaterialId;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.musicInfo = musicInfo;
        this.firstImgPath = null;
        this.firstVideoPath = null;
    }
}
