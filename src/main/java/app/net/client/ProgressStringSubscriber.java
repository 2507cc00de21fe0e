/*
 * Wraps a downstream DownloadCallback for a String result, binding the subscription to tag on the
 * ApiClient when subscribed and calling cancel for tag before passing on a result or failure.
 * Fields are public and set after construction; progress must be set before onSubscribe, onData or
 * onFail, which use it without a null check.
 */
package app.net.client;

import app.net.download.DownloadCallback;
import io.reactivex.disposables.Disposable;

public class ProgressStringSubscriber
    extends DownloadCallback<String>
{

    public Object tag;

    public DownloadCallback nextSubscriber;

    public ApiClient progress;


    @Override
    public void onSubscribe(Disposable subscription)
    {
        super.onSubscribe(subscription);
        progress.bind(tag, subscription);
        if (nextSubscriber != null)
        {
            nextSubscriber.onSubscribe(subscription);
        }
    }

    @Override
    public void onData(String result)
    {
        progress.cancel(tag);
        if (nextSubscriber != null)
        {
            nextSubscriber.onData(result);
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

    @Override
    public void onProgress(long progress, long total)
    {
        super.onProgress(progress, total);
        if (nextSubscriber != null)
        {
            nextSubscriber.onProgress(progress, total);
        }
    }
}
