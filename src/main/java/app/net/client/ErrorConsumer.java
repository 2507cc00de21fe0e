/*
 * RxJava error consumer that reports a failure to callback.onException; when callback is null the
 * error is dropped.
 */
package app.net.client;

import android.util.Pair;

import app.net.download.DownloadCallback;
import io.reactivex.functions.Consumer;

public class ErrorConsumer
    implements Consumer<Throwable>
{
    public final ApiClient progress;

    public final DownloadCallback callback;

    /**
     * Sent as the first argument of onException, in the tag position, unchanged from construction.
     */
    public final Pair pair;

    public ErrorConsumer(ApiClient progress, DownloadCallback callback, Pair pair)
    {
        this.progress = progress;
        this.callback = callback;
        this.pair = pair;
    }

    @Override
    public void accept(Throwable error)
        throws Exception
    {
        if (callback != null)
        {
            callback.onException(pair, error);
        }
    }
}
