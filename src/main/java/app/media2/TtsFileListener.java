package app.media2;

import android.speech.tts.UtteranceProgressListener;

import java.io.File;

/**
 * Forwards the engine's progress for a single output file to one callback. The callback may be
 * null, in which case results are dropped. Events of other utterances are ignored.
 */
public final class TtsFileListener extends UtteranceProgressListener {
    public final TtsSynthesizer.SynthesisCallback callback;
    public final File outputFile;
    public final String utteranceId;

    public TtsFileListener(TtsSynthesizer.SynthesisCallback callback, File outputFile, String utteranceId) {
        this.callback = callback;
        this.outputFile = outputFile;
        this.utteranceId = utteranceId;
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        if (callback != null && this.utteranceId.equals(utteranceId)) {
            // The file at this path is the one the engine was asked to write.
            callback.onSuccess(outputFile.getAbsolutePath());
        }
    }

    @Override
    public void onError(String utteranceId) {
        if (callback != null && this.utteranceId.equals(utteranceId)) {
            callback.onError("synthesizeToFile fail");
        }
    }
}
