/*
 * Stand-in for the media SDK's media.sdk.core.export.VideoExporter (not served: a GPU renderer). The plain
 * exporter can't draw effects: startExport writes the source video to the destination over MediaBase's
 * plain runner (a re-mux, on a worker thread) and reports progress, end or error to the media listener.
 * The filter config and bitrate are kept.
 */
package media.sdk.core.export;

import android.content.Context;

import com.zalsaza.mediarecord.MediaBase;

import media.process.MediaListener;
import media.sdk.audio.AudioMixer;

public class VideoExporter {
    private final MediaBase runner = new MediaBase();
    private final FilterController filterController = new FilterController();
    private final String srcPath;
    private final String destPath;
    private Thread worker;
    public int exportMode;
    public float bitrate;
    public String filterConfig;

    public VideoExporter(Context context, String srcPath, String destPath, AudioMixer audioMixer,
                         boolean useHardware, boolean transparent, String faceModelPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public void setExportMode(int mode) {
        exportMode = mode;
    }

    public void setBitrate(float kbps) {
        bitrate = kbps;
    }

    public void setFilterConfig(String config) {
        filterConfig = config;
    }

    public FilterController getFilterController() {
        return filterController;
    }

    public void setMediaListener(MediaListener listener) {
        runner.setMediaListener(listener);
    }

    public void startExport() {
        String command = "ffmpeg -y -i \"" + srcPath + "\" \"" + destPath + "\"";
        worker = new Thread(() -> runner.executeCmd(command), "VideoExporter");
        worker.start();
    }

    public void stop() {
        runner.cancel();
    }

    public void release() {
        runner.release();
    }

    /** The effect settings of the export. */
    public static class FilterController {
        public String filterConfig;

        public void setFilterConfig(String config) {
            filterConfig = config;
        }
    }
}
