/*
 * Adapts a media processing listener to an RxJava emitter. Progress values are emitted as onNext
 * items, an error becomes onError with the message wrapped in an Exception, and onEnd completes
 * the stream.
 */
package app.music.holder;

import com.bi.musicstore.music.ui.MusicFeaturedAdapter;

import media.process.MediaListener;

import io.reactivex.ObservableEmitter;

public class DownloadProgressCallback implements MediaListener {

    public final MusicFeaturedAdapter adapter;
    public final ObservableEmitter observer;

    public DownloadProgressCallback(MusicFeaturedAdapter adapter, ObservableEmitter observer) {
        this.adapter = adapter;
        this.observer = observer;
    }

    @Override
    public void onProgress(float progress) {
        observer.onNext(progress);
    }

    @Override
    public void onError(int error, String msg) {
        observer.onError(new Exception(msg));
    }

    @Override
    public void onExtraInfo(int error, String msg) {

    }

    @Override
    public void onEnd() {
        observer.onComplete();
    }
}
