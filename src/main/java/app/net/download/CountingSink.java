/*
 * Passes each write to the wrapped sink, then adds its byte count to bytesWritten and hands the
 * owning ProgressRequestBody's callback the content length and the running total, in that argument
 * order.
 */
package app.net.download;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class CountingSink extends ForwardingSink {

    public long contentLength = 0;
    public long bytesWritten = 0;
    public final ProgressRequestBody body;


    public CountingSink(ProgressRequestBody body, Sink delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // The length is read at the first write and kept; it is read again only while it is still
        // 0.
        if (contentLength == 0) {
            contentLength = body.contentLength();
        }
        bytesWritten += byteCount;
        if (ProgressRequestBody.getCallback(body) != null) {
            ProgressRequestBody.getCallback(body).scheduleProgress(contentLength, bytesWritten);
        }
    }

}
