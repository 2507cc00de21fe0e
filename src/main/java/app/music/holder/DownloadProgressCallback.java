package app.music.holder;

import com.bi.musicstore.music.ui.MusicFeaturedAdapter;

import e.x.a.c.e_2;

import g.b.C;

/**
 * Forwards callbacks to the observer: progress values, errors as exceptions carrying msg, and
 * completion.
 */
public class DownloadProgressCallback implements e_2 {

    public final MusicFeaturedAdapter adapter;
    public final C observer;

    public DownloadProgressCallback(MusicFeaturedAdapter adapter, C observer) {
        this.adapter = adapter;
        this.observer = observer;
    }

    @Override
    public void onProgress(float progress) {
        observer.onNext(progress);
    }

    @Override
    public void a(int error, String msg) {
        observer.onError(new Exception(msg));
    }

    /**
     * This callback is ignored; the observer is not notified.
     */
    @Override
    public void b(int error, String msg) {

    }

    @Override
    public void a() {
        observer.onComplete();
    }
}
