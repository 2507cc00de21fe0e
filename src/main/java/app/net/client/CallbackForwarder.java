/*
 * Relays byte-level progress from a download callback: each onProgress call goes to the base
 * class, then to callback if set, then to nextSubscriber as a current/total fraction.
 */
package app.net.client;

import app.net.download.DownloadCallback;
import app.net.download.ProgressObserver;

public class CallbackForwarder
    extends DownloadCallback
{

    public DownloadCallback callback;
    public ProgressObserver nextSubscriber;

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
            // With total 200 and current 50 the fraction is 0.25; a total of zero gives a float
            // infinity or NaN rather than throwing.
            float figure = current*1.0f/total;
            nextSubscriber.reportProgress(tag, figure);
        }
    }
}
