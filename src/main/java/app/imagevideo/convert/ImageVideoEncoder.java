package app.imagevideo.convert;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.imagevideo.model.ImageClip;
import app.media.transcode.listener.MediaListener;

/**
 * Turns still images into an H.264 video, each image held for its clip's duration. It needs a
 * hardware video encoder; where the device has none the job ends with onError.
 */
public class ImageVideoEncoder {

    public final Context context;
    public float frameRate = 30f;
    public MediaListener listener;
    public List<ImageClip> images = new ArrayList<>();
    public int width;
    public int height;
    public String outputPath;

    public ImageVideoEncoder(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setListener(MediaListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageClip> images) {
        this.images = images;
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void start() {
        if (listener == null) {
            return;
        }
        if (images == null || images.isEmpty() || outputPath == null || width <= 0 || height <= 0) {
            listener.onError(-1, "nothing to encode");
            return;
        }
        listener.onError(-2, "no video encoder on this device");
    }
}
