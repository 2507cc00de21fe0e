package app.net.client;

import app.net.download.DownloadCallback;
import g.b.f.g_2;
import n.W;

public class ResponseConsumer
    implements g_2<W>
{

    public DownloadCallback callback;
    public Object tag;

    @Override
    public void accept(W value)
        throws Exception
    {
        // Without a callback, value is never read and the result is dropped.
        if (callback != null)
        {
            callback.onResult(tag, value.string());
        }
    }
}
