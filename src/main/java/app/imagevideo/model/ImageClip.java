package app.imagevideo.model;

/**
 * One still image of an image-to-video job, held for duration seconds.
 */
public class ImageClip {

    public final String path;
    public final float duration;

    public ImageClip(String path, float duration) {
        this.path = path;
        this.duration = duration;
    }
}
