/*
 * Ends a download chain that emits a Pair of strings. On subscribe it registers the subscription
 * with the ApiClient under tag and passes it to callback; on data or failure it calls cancel for
 * tag before forwarding the event to callback. progress must be non-null, as every lifecycle
 * method uses it unchecked.
 */
package app.net.client;

import android.util.Pair;

import app.net.download.DownloadCallback;
import io.reactivex.disposables.Disposable;

public class PairSubscriber
    extends DownloadCallback<Pair<String, String>>
{

    public final ApiClient progress;

    public final Object tag;

    public final DownloadCallback callback;

    public PairSubscriber(ApiClient progress, Object tag, DownloadCallback callback)
    {
        this.progress = progress;
        this.tag = tag;
        this.callback = callback;
    }
    @Override
    public void onSubscribe(Disposable subscription)
    {
        super.onSubscribe(subscription);
        progress.bind(tag, subscription);
        if (callback != null)
        {
            callback.onSubscribe(subscription);
        }
    }

    @Override
    public void onData(Pair<String, String> pair)
    {
        progress.cancel(tag);
        if (callback != null)
        {
            callback.onData(pair);
        }
    }

    @Override
    public void onFail(Throwable code)
    {
        progress.cancel(tag);
        if (callback != null)
        {
            callback.onFail(code);
        }
    }

    /**
     * The long parameter named progress shadows the ApiClient field throughout this method.
     */
    @Override
    public void onProgress(long progress, long total)
    {
        super.onProgress(progress, total);
        if (callback != null)
        {
            callback.onProgress(progress, total);
        }
    }
}
