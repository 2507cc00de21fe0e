/*
 * Unit of work run by RxHelper: an optional value plus the Disposable of its pipeline, with
 * onStart and onComplete hooks that subclasses override.
 */
package app.network.rx;

import io.reactivex.disposables.Disposable;

public class RxTask<T> {
    public T value;
    public Disposable disposable;

    public RxTask() {
        this(null);
    }

    public RxTask(T value) {
        this.value = value;
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public void onStart() {
        // Do nothing
    }

    public void onComplete() {
        // Do nothing
    }

    public void dispose() {
        if (null != disposable) {
            disposable.dispose();
        }
    }
}
