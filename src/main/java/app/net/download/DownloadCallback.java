/*
 * Adapts both an RxJava Observer and a Retrofit Callback to two hooks, onData and onFail, and
 * relays progress. Every terminal path delivers once, then disposes the pending progress task and
 * clears the disposable and children, after which isDisposed is true and scheduleProgress stops.
 * onSubscribe passes its Disposable to each child, and scheduleProgress runs a ProgressTask
 * through RxHelper that calls back onProgress(current, total).
 */
package app.net.download;

import app.network.rx.RxHelper;
import app.network.rx.RxTask;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注意网络请求返回的结果中，如果onNext被回调，则onFail绝对不会被回调;
 */
public abstract class DownloadCallback<T> implements Observer<T>, Callback<T> {
    public Disposable disposable;
    public Object tag;
    public RxTask progressTask;

    /**
     * setChildren stores the caller's list itself, so clear empties that same list.
     */
    public List<DownloadCallback> children = new ArrayList<>();

    public void setChildren(List<DownloadCallback> children) {
        this.children = children;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public final void clear() {
        this.disposable = null;
        if (children != null) {
            children.clear();
            children = null;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        onFail(throwable);
        cancelTask();
        clear();
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        onFail(throwable);
        cancelTask();
        clear();
    }

    /**
     * The first item is taken as the whole result; afterwards the disposable is cleared.
     */
    @Override
    public void onNext(T data) {
        onData(data);
        cancelTask();
        clear();
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // A non-2xx response becomes a Throwable carrying the HTTP status message.
        if (response.isSuccessful()) {
            onData(response.body());
        } else {
            onFail(new Throwable(response.message()));
        }
        cancelTask();
        clear();
    }

    public abstract void onData(final T data);

    public abstract void onFail(final Throwable throwable);

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(final Disposable d) {
        disposable = d;

        if (children != null) {
            for (DownloadCallback call : children) {
                if (call != null) {
                    call.onSubscribe(d);
                }
            }
        }
    }

    public void onResult(Object tag, final T data) {
    }

    public void onException(Object tag, Throwable throwable) {
    }

    public void onProgress(Object tag, long progress, long total) {
    }

    /**
     * Progress is dropped while tag is null; buildDownloads sets each forwarder's tag to its Pair.
     */
    public void onProgress(long progress, long total) {
        if (tag != null) {
            onProgress(tag, progress, total);
        }
    }

    /**
     * True before onSubscribe and after clear, since disposable is then null.
     */
    public boolean isDisposed() {
        return disposable != null ? disposable.isDisposed() : true;
    }

    public final void cancelTask() {
        if (progressTask != null) {
            progressTask.dispose();
            progressTask = null;
        }
    }

    /**
     * Only the newest task is kept in progressTask, so cancelTask disposes just that one.
     */
    public void scheduleProgress(long current, long total) {
        if (isDisposed()) {
            cancelTask();
            return;
        }
        progressTask = new ProgressTask(this, 0, current, total);
        RxHelper.execute(progressTask);
    }
}
