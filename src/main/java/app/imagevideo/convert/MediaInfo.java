package app.imagevideo.convert;

/**
 * What an MP4 file holds: its video track's size and codec, and its length in seconds.
 */
public class MediaInfo {

    public int width;
    public int height;
    /** Seconds. */
    public double duration;
    /** "h264", "hevc", "mpeg4"..., or "" when the file has no video track. */
    public String videoCodec = "";
}
