/*
 * Receives the TtsSynthesizer outcome for one InputTtsHandler step. On success it copies the
 * temporary audio file to outputPath and only then forwards the component through the handler. On
 * failure it reports a VideoEditException through the task callback. Copy errors are tagged "(1)"
 * for an IOException and "(2)" for anything else.
 */
package app.videoedit.input;

import com.bi.baseapi.media.VideoEditException;
import com.yy.bi.videoeditor.R;

import app.media2.FileUtil2;
import app.media2.TtsSynthesizer;

import java.io.File;
import java.io.IOException;

public class TtsResultListener implements TtsSynthesizer.SynthesisCallback {
    public final InputTtsHandler handler;

    public final String outputPath;

    public final InputStringComponent component;

    public final TaskCallback callback;

    public TtsResultListener(InputTtsHandler handler, String outputPath, InputStringComponent component, TaskCallback callback) {
        this.handler = handler;
        this.outputPath = outputPath;
        this.component = component;
        this.callback = callback;
    }

    @Override
    public void onError(String msg) {
        // The synthesizer's message becomes the exception text, with an empty second detail.
        callback.onError(component, new VideoEditException(msg, ""));
    }

    @Override
    public void onSuccess(String tempFile) {
        try {
            //合成成功
            FileUtil2.copyFile(new File(tempFile), new File(outputPath));
            // Forwarding happens only after the copy succeeds, so a failed copy ends the chain
            // with onError.
            handler.forward(component, callback);
        } catch (IOException e) {
            callback.onError(component, new VideoEditException(InputTtsHandler.getContext(handler).getString(R.string.video_ex_word_to_tts_fail) + "(1)", e));
        } catch (Exception e) {
            callback.onError(component, new VideoEditException(InputTtsHandler.getContext(handler).getString(R.string.video_ex_word_to_tts_fail) + "(2)", e));
        }
    }

}
