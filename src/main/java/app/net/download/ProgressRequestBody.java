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
        // Each non-Buffer writeTo, such as a retry, gets its own counting sink on the sink it is
        // given, so the byte count starts again from zero.
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    public final Sink wrapSink(Sink sink) {
        return new CountingSink(this, sink);
    }

}
