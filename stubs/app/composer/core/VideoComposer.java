/*
 * Stand-in for the composer SDK's app.composer.core.VideoComposer (not served): composes pictures into one
 * video at a frame rate and size, each picture shown for its duration, through the media SDK stand-in's
 * command runner (MediaBase), which tells the listener how it went. Being told onComplete releases it.
 */
package app.composer.core;

import android.content.Context;

import com.zalsaza.mediarecord.MediaBase;

import app.composer.model.ComposeInput;
import app.media.CompletionListener;
import media.process.MediaListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoComposer extends MediaBase implements CompletionListener {
    private float frameRate = 30f;
    private List<ComposeInput> inputs = new ArrayList<>();
    private int width;
    private int height;
    private String outputPath;

    public VideoComposer(Context context) {
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setListener(MediaListener listener) {
        setMediaListener(listener);
    }

    public void setInputs(List<ComposeInput> inputs) {
        this.inputs = inputs;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /** Runs on a worker thread; the listener hears the outcome there. */
    public void start() {
        StringBuilder in = new StringBuilder();
        StringBuilder concat = new StringBuilder();
        for (int i = 0; i < inputs.size(); i++) {
            ComposeInput input = inputs.get(i);
            in.append(String.format(Locale.US, "-loop 1 -t %f -i \"%s\" ", input.duration, input.path));
            concat.append(String.format(Locale.US, "[%d:v]", i));
        }
        String cmd = String.format(Locale.US,
                "ffmpeg %s-filter_complex \"%sconcat=n=%d:v=1:a=0,scale=%d:%d\" -r %f -pix_fmt yuv420p -y \"%s\"",
                in, concat, inputs.size(), width, height, frameRate, outputPath);
        new Thread(() -> executeCmd(cmd), "VideoComposer").start();
    }

    @Override
    public void onComplete() {
        release();
    }
}
