/*
 * Wraps a ResponseBody, passing length and type through and wrapping the delegate's source in a
 * CountingSource, so reads report progress to callback. The static accessors let CountingSource
 * reach the callback and the delegate.
 */
package app.net.download;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public final class ProgressResponseBody<T> extends ResponseBody {

    public DownloadCallback<?> callback;
    public ResponseBody delegate;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body, DownloadCallback<?> callback) {
        this.callback = callback;
        this.delegate = body;
    }

    public static DownloadCallback getCallback(ProgressResponseBody body) {
        return body.callback;
    }

    public static ResponseBody getDelegate(ProgressResponseBody body) {
        return body.delegate;
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        // The counting source is created once and cached, so repeated calls share one stream and
        // one running count; OkHttp's byteStream reads through this method.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(delegate.source()));
        }
        return bufferedSource;
    }

    public final Source source(Source source) {
        return new CountingSource(this, source);
    }

}
