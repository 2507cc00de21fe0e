/*
 * Stand-in for the media SDK's media.process.MediaProcessor (not served): the audio clipper. setSize gives
 * the start and the length in seconds, setPaths the source and the clipped file; process() clips on a
 * worker thread through MediaBase's plain runner and reports to the listener.
 */
package media.process;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;

public class MediaProcessor {
    private final MediaBase runner = new MediaBase();
    private float start;
    private float duration;
    private String input;
    private String output;

    public void setMediaListener(MediaListener listener) {
        runner.setMediaListener(listener);
    }

    public void setSize(float start, float duration) {
        this.start = start;
        this.duration = duration;
    }

    public void setPaths(String input, String output) {
        this.input = input;
        this.output = output;
    }

    public void process() {
        String command = String.format(Locale.US, "ffmpeg -y -ss %s -t %s -i \"%s\" \"%s\"", start, duration, input, output);
        new Thread(() -> runner.executeCmd(command), "MediaProcessor").start();
    }

    public void release() {
        runner.release();
    }
}
