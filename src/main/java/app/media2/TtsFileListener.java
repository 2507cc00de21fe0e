package app.media2;

import android.speech.tts.UtteranceProgressListener;

import java.io.File;

/**
 * Forwards the engine's progress for a single output file to one callback. The callback may be
 * null, in which case results are dropped.
 */
public final class TtsFileListener extends UtteranceProgressListener {
    public final TtsSynthesizer.SynthesisCallback callback;
    public final File outputFile;

    public TtsFileListener(TtsSynthesizer.SynthesisCallback callback, File outputFile) {
        this.callback = callback;
        this.outputFile = outputFile;
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        if (callback != null) {
            // The file at this path is the one the engine was asked to write.
            callback.onSuccess(outputFile.getAbsolutePath());
        }
    }

    @Override
    public void onError(String utteranceId) {
        if (callback != null) {
            callback.onError("synthesizeToFile fail");
        }
    }
}
