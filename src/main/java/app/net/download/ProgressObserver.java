/*
 * Combines per-tag progress fractions into one overall value that only rises, and reports it
 * through onProgress. reportProgress stores a tag's fraction, sums all fractions weighted by
 * 1/total and runs a FloatProgressTask through RxHelper, which calls setProgress. onNext forces
 * progress to 1 before onData, and onSubscribe resets all progress state.
 */
package app.net.download;

import app.network.rx.RxHelper;
import app.network.rx.RxTask;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ProgressObserver<T> implements Observer<T> {
    public Disposable disposable;
    /**
     * Latest fraction per tag; the map also serves as the lock in accumulate.
     */
    public HashMap<Object, Float> progressByTag = new HashMap<>();
    //正在下载的文件数目
    public int total = 1;
    public float maxProgress = 0;

    public RxTask task;

    /**
     * Progress only rises: after 0.4, a later 0.3 is ignored.
     */
    public final void setProgress(float progress) {
        if (progress > maxProgress) {
            maxProgress = progress;
            onProgress(progress);
        }
    }

    @Override
    public void onError(final Throwable throwable) {
        onFail(throwable);
    }

    @Override
    public void onNext(final T data) {
        setProgress(1);
        onData(data);
    }

    @Override
    public void onSubscribe(final Disposable d) {
        disposable = d;
        progressByTag.clear();
        maxProgress = 0;
    }

    public abstract void onData(final T data);

    public void onProgress(float progress) {
    }

    public abstract void onFail(final Throwable throwable);

    @Override
    public void onComplete() {
    }

    /**
     * Values of 0 or less keep the previous count (default 1), so accumulate never divides by
     * zero.
     */
    public void setTotal(int total) {
        if (total > 0) {
            this.total = total;
        }
    }

    /**
     * Progress arriving before onSubscribe or after disposal is dropped, since isDisposed is then
     * true.
     */
    public void reportProgress(Object tag, float progress) {
        if (isDisposed()) {
            cancelTask();
            return;
        }
        float total = accumulate(tag, progress);
        task = new FloatProgressTask(this, 0, total);
        RxHelper.execute(task);
    }

    /**
     * Example: with total 4, tag a at 0.5 and tag b at 1.0 give 0.125 + 0.25 = 0.375. A null tag
     * stores nothing and returns the current sum.
     */
    public final float accumulate(Object tag, float progress) {
        float total = 0;
        synchronized (progressByTag) {
            if (tag != null) {
                progressByTag.put(tag, progress);
            }
            Set<Map.Entry<Object, Float>> entrySet = progressByTag.entrySet();
            for (Map.Entry<Object, Float> entry : entrySet) {
                total += (entry.getValue().floatValue() * (1f / this.total));
            }
        }
        return total;
    }

    public final void cancelTask() {
        if (task != null) {
            task.dispose();
            task = null;
        }
    }

    public final boolean isDisposed() {
        return disposable != null ? disposable.isDisposed() : true;
    }

}
