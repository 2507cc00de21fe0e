package app.net.client;

import app.net.download.DownloadCallback;
import g.b.f.g_2;

public class ErrorCallbackConsumer
    implements g_2<Throwable>
{
    public Object tag;
    public DownloadCallback callback;

    @Override
    public void accept(Throwable error)
        throws Exception
    {
        if (callback != null)
        {
            // Reports the error under tag. It is silently dropped when callback is null.
            callback.onException(tag, error);
        }
    }
}
