/*
 * Passes each read to the wrapped source and keeps a running byte count, reporting the delegate
 * body's content length and that count, in that order, to the ProgressResponseBody's callback
 * after every read.
 */
package app.net.download;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class CountingSource extends ForwardingSource {
    public long totalRead = 0;
    public final ProgressResponseBody body;

    public CountingSource(ProgressResponseBody body, Source source) {
        super(source);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // End of stream returns -1, which adds nothing, yet progress is still reported for that
        // final read.
        totalRead += read != -1 ? read : 0;
        if (ProgressResponseBody.getCallback(body) != null) {
            ProgressResponseBody.getCallback(body).scheduleProgress(ProgressResponseBody.getDelegate(body).contentLength(), totalRead);
        }
        return read;
    }

}
