package app.net.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public final class ProgressRequestBody<T> extends RequestBody {

    public DownloadCallback<?> callback;
    public RequestBody delegate;
    public BufferedSink bufferedSink;

    public static DownloadCallback getCallback(ProgressRequestBody body) {
        return body.callback;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A Buffer sink is written to directly, without counting, so copying the body into memory
        // reports no progress.
        if (sink instanceof Buffer) {
            delegate.writeTo(sink);
            return;
        }
        // The counting sink is built on the first non-Buffer writeTo and reused on later calls, so
        // the byte count keeps growing across them.
        if (bufferedSink == null) {
            bufferedSink = Okio.buffer(wrapSink(sink));
        }
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    public final Sink wrapSink(Sink sink) {
        return new CountingSink(this, sink);
    }

}
