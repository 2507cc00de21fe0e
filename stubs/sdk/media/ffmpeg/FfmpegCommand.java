// Stand-in for sdk.media.ffmpeg.FfmpegCommand (not served): runs ffmpeg command lines on the plain
// ffmpeg stand-in (com.zalsaza.mediarecord.MediaBase), on the caller's thread.
package sdk.media.ffmpeg;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;

public class FfmpegCommand {

    public boolean executeCmd(String cmd) {
        MediaBase base = new MediaBase();
        try {
            return base.executeCmd(cmd);
        } finally {
            base.release();
        }
    }

    /** The audio of input from start (s) for duration (s; null: to the end) into output. */
    public boolean extractAudio(String input, String output, double start, Long duration) {
        String cmd = String.format(Locale.US, "ffmpeg -y -ss %.3f", start)
                + (duration == null ? "" : " -t " + duration)
                + " -i \"" + input + "\" -vn \"" + output + "\"";
        return executeCmd(cmd);
    }
}
