/*
 * Bridges a media processor's listener callbacks into an RxJava emitter. Progress values become
 * onNext items, the end becomes completion, and an error becomes an Exception carrying the
 * message. The adapter supplies it in clipMusic.
 */
package app.music.holder;

import media.process.MediaListener;

import io.reactivex.ObservableEmitter;

public class ClipProgressCallback implements MediaListener {
    public final MusicStoreLocalMusicAdapter adapter;
    public final ObservableEmitter emitter;
    public ClipProgressCallback(MusicStoreLocalMusicAdapter adapter, ObservableEmitter emitter) {
        this.adapter = adapter;
        this.emitter = emitter;
    }

    @Override
    public void onError(int error, String msg) {
        // An error is forwarded only while the emitter exists and has not been disposed.
        if ((emitter != null) && (!emitter.isDisposed())) {
            emitter.onError(new Exception(msg));
        }
    }

    @Override
    public void onExtraInfo(int warn, String msg) {

    }

    @Override
    public void onProgress(float progress) {
        emitter.onNext(progress);
    }

    @Override
    public void onEnd() {
        emitter.onComplete();
    }
}
