/*
 * Turns each ResponseBody into a new DownloadObservable given that body plus the key and callback
 * fixed at construction. A Function returning an ObservableSource is the shape RxJava's flatMap
 * accepts.
 */
package app.net.client;

import app.net.download.DownloadCallback;
import app.net.download.DownloadObservable;
import app.net.download.ProgressResponseBody;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

public class RequestFactory
    implements Function<ResponseBody,
    ObservableSource<ProgressResponseBody>>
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

    @Override
    public ObservableSource<ProgressResponseBody> apply(ResponseBody w)
        throws Exception
    {
        return new DownloadObservable(key, w, callback);
    }
}
