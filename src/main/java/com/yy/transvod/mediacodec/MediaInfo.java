package com.yy.transvod.mediacodec;

/**
 * The format of a media sample: type, size, and the plane layout of its frame.
 */
public final class MediaInfo {
    public int type = 0;
    public int width = 0;
    public int height = 0;
    public int planeWidth = 0;
    public int planeHeight = 0;
    public int planeOffset = 0;
    public int planeSize = 0;

    public static MediaInfo alloc() {
        return new MediaInfo().reset();
    }

    public MediaInfo reset() {
        type = 0;
        width = 0;
        height = 0;
        planeWidth = 0;
        planeHeight = 0;
        planeOffset = 0;
        planeSize = 0;
        return this;
    }
}
