/*
 * Subscribes to a stream of string-pair lists and fans its events out. onSubscribe binds the
 * subscription to tag on the ApiClient and then passes it to nextSubscriber and callback;
 * progress, data and failures go only to nextSubscriber. onData and onFail call cancel for tag on
 * the ApiClient first, so that call happens before any downstream handler sees the result.
 */
package app.net.client;

import android.util.Pair;

import app.net.download.DownloadCallback;
import app.net.download.ProgressObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ProgressListSubscriber
    extends ProgressObserver<List<Pair<String, String>>>
{

    public final ApiClient progress;

    public final Object tag;

    public final ProgressObserver nextSubscriber;
    /**
     * Receives only onSubscribe from this class; no progress, data or failure event reaches it.
     */
    public final DownloadCallback callback;

    public ProgressListSubscriber(ApiClient progress, Object tag, ProgressObserver nextSubscriber,
                                  DownloadCallback callback)
    {
        this.progress = progress;
        this.tag = tag;
        this.nextSubscriber = nextSubscriber;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable subscription)
    {
        super.onSubscribe(subscription);
        progress.bind(tag, subscription);
        if (nextSubscriber != null)
        {
            nextSubscriber.onSubscribe(subscription);
        }
        if (callback != null)
        {
            callback.onSubscribe(subscription);
        }
    }

    @Override
    public void onProgress(float progress)
    {
        super.onProgress(progress);
        if (nextSubscriber != null)
        {
            nextSubscriber.onProgress(progress);
        }
    }

    @Override
    public void onData(List<Pair<String, String>> pairs)
    {
        progress.cancel(tag);
        if (nextSubscriber != null)
        {
            nextSubscriber.onData(pairs);
        }
    }

    @Override
    public void onFail(Throwable code)
    {
        progress.cancel(tag);
        if (nextSubscriber != null)
        {
            nextSubscriber.onFail(code);
        }
    }
}
