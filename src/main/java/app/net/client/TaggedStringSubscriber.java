/*
 * Relays String download events to nextSubscriber after local bookkeeping: onSubscribe registers
 * the subscription under tag with the ApiClient in progress, and onData and onFail call cancel for
 * tag first. Progress goes to the base class and then downstream.
 */
package app.net.client;

import app.net.download.DownloadCallback;
import io.reactivex.disposables.Disposable;

public class TaggedStringSubscriber
    extends DownloadCallback<String>
{

    public Object tag;

    public DownloadCallback nextSubscriber;

    /**
     * Not null-checked; must be set before any of onSubscribe, onData or onFail runs.
     */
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
