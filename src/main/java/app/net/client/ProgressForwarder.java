/*
 * Forwards download progress: onProgress calls the base class, passes the raw tag, total and
 * current to callback if set, and gives nextSubscriber the ratio current/total as a float. Only
 * progress events are relayed by this class; all three collaborators are fixed at construction.
 */
package app.net.client;

import app.net.download.DownloadCallback;
import app.net.download.ProgressObserver;

public class ProgressForwarder
    extends DownloadCallback
{

    public final ApiClient progress;
    public final DownloadCallback callback;
    public final ProgressObserver nextSubscriber;

    public ProgressForwarder(ApiClient progress, DownloadCallback callback,
                             ProgressObserver nextSubscriber)
    {
        this.progress = progress;
        this.callback = callback;
        this.nextSubscriber = nextSubscriber;
    }

    @Override
    public void onData(Object result)
    {

    }

    @Override
    public void onFail(Throwable code)
    {

    }

    @Override
    public void onProgress(Object tag, long total, long current)
    {
        super.onProgress(tag, total, current);
        if (callback != null)
        {
            callback.onProgress(tag, total, current);
        }
        if (nextSubscriber != null)
        {
            // For total 1000 and current 250 this yields 0.25; a zero total gives a float infinity
            // or NaN rather than an exception.
            float figure = current*1.0f/ total;
            nextSubscriber.reportProgress(tag, figure);
        }
    }
}
