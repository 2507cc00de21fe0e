/*
 * Hands an RxJava error to callback.onException together with tag, and does nothing while callback
 * is null; both fields are assigned directly by the caller.
 */
package app.net.client;

import app.net.download.DownloadCallback;
import io.reactivex.functions.Consumer;

public class ErrorCallbackConsumer
    implements Consumer<Throwable>
{
    public Object tag;
    public DownloadCallback callback;

    @Override
    public void accept(Throwable error)
        throws Exception
    {
        if (callback != null)
        {
            callback.onException(tag, error);
        }
    }
}
