/*
 * Adapts the RxJava Observer to a result and failure style: onNext goes to onResult and onError to
 * onFailure. onComplete, onProgressPercent and onResultWithExtras do nothing unless overridden.
 */
package app.videoeditor.export;

import io.reactivex.Observer;

import java.util.Map;

public abstract class ExportResultObserver<T> implements Observer<T> {
    public ExportResultObserver() {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    public abstract void onResult(T result);

    public void onResultWithExtras(T result, Map<String, String> extras) {
    }

    public abstract void onFailure(Throwable errIfHave);

    public void onProgressPercent(int percent) {

    }

    @Override
    public void onComplete() {

    }
}
