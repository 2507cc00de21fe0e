/*
 * Keeps a video's stored dimensions together with its rotation, and swaps the dimensions for
 * display when the rotation is a quarter turn.
 */
package app.tailor.metadata;

/**
 * A small metadata container for a video's width, height, rotation, playback
 * duration and bitrate.
 */
public class VideoMetadata {
    public final float width;
    public final float height;
    public final boolean rotated;
    public final int rotation;
    public final long durationUs;
    public final long bitrate;

    public VideoMetadata(float width, float height, int rotation, long durationUs, long bitrate) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.durationUs = durationUs;
        this.bitrate = bitrate;

        // Only 90 and 270 swap the axes; 180 or any other value keeps them. For example, 1920x1080
        // at 90 displays as 1080x1920.
        this.rotated = (rotation == 90 || rotation == 270);
    }

    public float getDisplayWidth() {
        return rotated ? height : width;
    }

    public float getDisplayHeight() {
        return rotated ? width : height;
    }
}
