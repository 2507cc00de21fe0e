/*
 * Receives one main-thread item per exporter progress callback and reports it to the
 * ExportDisposable as a whole percent; 0.456 becomes 45. Its subscription is stored on the parent
 * so it can be disposed.
 */
package app.videoeditor.export;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ProgressSubscriber implements Observer<String> {
    public final ExportDisposable parent;
    public final float progress;

    public ProgressSubscriber(ExportDisposable parent, float progress) {
        this.parent = parent;
        this.progress = progress;
    }

    @Override
    public void onSubscribe(Disposable d) {
        ExportDisposable.setProgressDisposable(parent, d);

    }

    @Override
    public void onNext(String result) {
        parent.onProgressPercent((int) (progress * 100));
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
