/* Stand-in for the media SDK's lib.media.base.audio.AudioExtractor (not served): writes a video's
 * sound track as a WAV file. There is no audio decoder on this host: a source that already is a
 * WAV file is copied; for anything else no file is written (the caller checks that the WAV exists). */
package lib.media.base.audio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioExtractor {

    public boolean extract(String videoPath, String wavPath) {
        try (InputStream in = new FileInputStream(videoPath)) {
            byte[] head = new byte[12];
            if (in.read(head) != 12 || !"RIFF".equals(new String(head, 0, 4, "US-ASCII"))
                    || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(wavPath)) {
                out.write(head);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
