/*
 * Bridges transcode callbacks to an RxJava emitter and closes the progress dialog on either
 * outcome. Success emits true. On error it runs another transcode on the helper and emits that
 * result instead.
 */
package app.media2;

import io.reactivex.ObservableEmitter;

import log.util.KLog;

import media.process.MediaListener;
import media.common.ProgressDialog2;

public class TranscodeCallback implements MediaListener {
    public final TranscodeHelper helper;
    public final ProgressDialog2 progress;
    public final ObservableEmitter observer;

    public TranscodeCallback(TranscodeHelper helper, ProgressDialog2 progress, ObservableEmitter observer) {
        this.helper = helper;
        this.progress = progress;
        this.observer = observer;
    }

    @Override
    public void onProgress(float rate) {
    }

    @Override
    public void onError(int type, String reason) {
        // With useHardware false it retries through transcodeSync, otherwise through
        // transcodeWithFfmpeg. Either call runs on the thread that delivers onError, and no
        // onComplete is sent to the emitter here.
        KLog.error("VeMediaTranscodeHelper", "type:" + type + ", error:" + reason);
        boolean result;
        progress.dismiss();
        if (!helper.useHardware) {
            result = helper.transcodeSync();
        } else {
            result = helper.transcodeWithFfmpeg();
        }
        observer.onNext(result);
    }

    @Override
    public void onEnd() {
        progress.dismiss();
        observer.onNext(true);
    }

    @Override
    public void onExtraInfo(int progress, String qualityProgress) {

    }
}
