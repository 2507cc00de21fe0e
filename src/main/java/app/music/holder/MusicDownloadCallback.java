/*
 * Relays each media listener event to an RxJava emitter for the online music adapter. Progress
 * values go out as items, the end as completion, and an error as an Exception with the message.
 */
package app.music.holder;

import com.bi.musicstore.music.ui.MusicStoreInfoNewAdapter;

import media.process.MediaListener;

import io.reactivex.ObservableEmitter;

public class MusicDownloadCallback implements MediaListener {
    public final MusicStoreInfoNewAdapter adapter;
    public final ObservableEmitter emitter;

    public MusicDownloadCallback(MusicStoreInfoNewAdapter adapter, ObservableEmitter emitter) {
        this.adapter = adapter;
        this.emitter = emitter;
    }

    @Override
    public void onError(int error, String msg) {
        emitter.onError(new Exception(msg));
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
