/*
 * Stand-in for the clip engine's com.yy.bi.videoeditor.media.MuxerClipHelper (not served: a muxer clipper).
 * clip() cuts [startMs, endMs] of the input into the output on the caller's thread, over MediaBase's plain
 * re-mux (MediaExtractor/MediaMuxer); without audio the audio track is left out. A failure throws IOException.
 */
package com.yy.bi.videoeditor.media;

import com.zalsaza.mediarecord.MediaBase;

import java.io.IOException;
import java.util.Locale;

import io.reactivex.ObservableEmitter;

public class MuxerClipHelper {

    public static <T> void clip(String input, String output, int startMs, int endMs, boolean audio, boolean video,
                                ObservableEmitter<T> emitter) throws IOException {
        String command = String.format(Locale.US, "ffmpeg -y -ss %s -t %s -i \"%s\" %s\"%s\"",
                startMs / 1000.0, (endMs - startMs) / 1000.0, input, audio ? "" : "-an ", output);
        final String[] error = new String[1];
        MediaBase runner = new MediaBase();
        runner.setMediaListener(new media.process.MediaListener() {
            @Override
            public void onProgress(float rate) {
            }

            @Override
            public void onError(int code, String reason) {
                error[0] = reason;
            }

            @Override
            public void onEnd() {
            }
        });
        if (!runner.executeCmd(command)) {
            throw new IOException("clip failed: " + error[0]);
        }
    }
}
