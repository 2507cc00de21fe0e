/*
 * Stand-in for the media SDK's transcoder media.common.ProgressDialog2 (not served). start() builds the
 * ffmpeg command for the settings and runs it on a worker thread through MediaBase's plain runner (a trim
 * is re-muxed; a new size or a crop needs an encoder the plain runner lacks and ends unfinished), then
 * tells the listener finished(result, output file).
 */
package media.common;

import com.zalsaza.mediarecord.MediaBase;

import java.io.File;
import java.util.Locale;

import media.process.MediaListener;

public class ProgressDialog2 {
    private final MediaBase runner = new MediaBase();
    private String input;
    private String output;
    private float start = -1;
    private float duration = -1;
    private boolean noAudio;
    private String filter;
    private SecondTranscodeCallback listener;

    public ProgressDialog2(boolean soft) {
    }

    public void setVersionName(String name) {
    }

    public void setPaths(String input, String output) {
        this.input = input;
        this.output = output;
    }

    public void setTrim(float start, float duration) {
        this.start = start;
        this.duration = duration;
    }

    public void setNoAudio(boolean noAudio) {
        this.noAudio = noAudio;
    }

    public void setVideoSize(int width, int height) {
        filter = (filter == null ? "" : filter + ",") + "scale=" + width + ":" + height;
    }

    public void setCropRect(int width, int height, int left, int top) {
        filter = "crop=" + width + ":" + height + ":" + left + ":" + top + (filter == null ? "" : "," + filter);
    }

    public void setListener(SecondTranscodeCallback listener) {
        this.listener = listener;
    }

    public void start() {
        StringBuilder cmd = new StringBuilder("ffmpeg -y");
        if (start >= 0 && duration > 0) {
            cmd.append(String.format(Locale.US, " -ss %s -t %s", start, duration));
        }
        cmd.append(" -i \"").append(input).append('"');
        if (filter != null) {
            cmd.append(" -vf \"").append(filter).append('"');
        }
        if (noAudio) {
            cmd.append(" -an");
        }
        cmd.append(" \"").append(output).append('"');
        runner.setMediaListener(new MediaListener() {
            @Override
            public void onProgress(float rate) {
                SecondTranscodeCallback l = listener;
                if (l instanceof TranscodeCallback) {
                    ((TranscodeCallback) l).progress(rate, new File(output));
                }
            }

            @Override
            public void onExtraInfo(int code, String info) {
            }

            @Override
            public void onError(int code, String reason) {
                finish(false);
            }

            @Override
            public void onEnd() {
                finish(true);
            }
        });
        new Thread(() -> runner.executeCmd(cmd.toString()), "ProgressDialog2").start();
    }

    private void finish(boolean result) {
        SecondTranscodeCallback l = listener;
        if (l != null) {
            l.finished(result, new File(output));
        }
    }

    public void dismiss() {
        runner.cancel();
    }

    public void release() {
        runner.release();
        listener = null;
    }

    public interface SecondTranscodeCallback {
        void finished(boolean result, File outfile);
    }

    public interface TranscodeCallback extends SecondTranscodeCallback {
        void progress(float progress, File outfile);
    }
}
