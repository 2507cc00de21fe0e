package app.net.client;

import app.net.download.DownloadCallback;
import app.net.download.DownloadObservable;
import app.net.download.ProgressResponseBody;
import g.b.F;
import g.b.f.o_2;
import n.W;

public class RequestFactory
    implements o_2<W,
    F<ProgressResponseBody>>
{
    public final ApiClient progress;

    public final String key;

    public final DownloadCallback callback;

    public RequestFactory(ApiClient progress, String key, DownloadCallback callback)
    {
        this.progress = progress;
        this.key = key;
        this.callback = callback;
    }

    /**
     * Each value yields a new DownloadObservable carrying key and callback, so every response gets
     * its own observable.
     */
    @Override
    public F<ProgressResponseBody> apply(W w)
        throws Exception
    {
        return new DownloadObservable(key, w, callback);
    }
}
