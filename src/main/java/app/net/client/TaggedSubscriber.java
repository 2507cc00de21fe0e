/*
 * Ends a progress-aware chain whose data is a String. onSubscribe binds the subscription to tag
 * and passes it to nextSubscriber and callback, and progress goes to nextSubscriber. onData and
 * onFail cancel tag before forwarding to nextSubscriber. Subclasses can override the public onText
 * to see the text, which it receives before cancel runs.
 */
package app.net.client;

import app.net.download.DownloadCallback;
import app.net.download.ProgressObserver;
import io.reactivex.disposables.Disposable;

public class TaggedSubscriber
    extends ProgressObserver
{

    public Object tag;

    public ProgressObserver nextSubscriber;

    /**
     * Must be set before onSubscribe, onData or onFail, which call it without a null check to bind
     * or cancel work under tag.
     */
    public ApiClient progress;

    public DownloadCallback callback;

    public void onText(String text)
    {

    }

    @Override
    public void onData(Object t)
    {
        // The cast throws ClassCastException when the emitted value is not a String, before cancel
        // or forwarding happen.
        onText(((String) t));
        progress.cancel(tag);
        if (nextSubscriber != null)
        {
            nextSubscriber.onData(t);
        }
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
    public void onFail(Throwable code)
    {
        progress.cancel(tag);
        if (nextSubscriber != null)
        {
            nextSubscriber.onFail(code);
        }
    }
}
