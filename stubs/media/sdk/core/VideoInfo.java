/* Stand-in for the media SDK's media.sdk.core.VideoInfo (not served): what VideoReader reads of a video file. */
package media.sdk.core;

public class VideoInfo {
    public String videoPath;
    public String videoCodec;
    public String audioCodec;
    public int width;
    public int height;
    /** Degrees the frames are to be turned when shown: 0, 90, 180 or 270. */
    public int rotation;
    /** Seconds. */
    public double duration;
}
