/*
 * Counts the bytes passed into the wrapped sink and reports the running total to the UploadBody's
 * listener after each write. The total is read from the body's content length on the first write.
 * done is true once the count equals that total: 600 then 400 of 1,000 bytes report false, then
 * true.
 */
package app.transfer;

import java.io.IOException;

import okio.Sink;
import okio.Buffer;
import okio.ForwardingSink;

public class ProgressSink extends ForwardingSink {

    public final UploadTask.UploadBody callback;
    public long bytesWritten = 0;
    public long totalBytes = 0;

    public ProgressSink(UploadTask.UploadBody callback, Sink sink) {
        super(sink);
        this.callback = callback;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);

        if (totalBytes == 0) {
            totalBytes = callback.contentLength();
        }

        //增加当前写入的字节数
        bytesWritten += byteCount;
        //回调
        UploadTask.UploadBody.getListener(callback).onProgress(bytesWritten, totalBytes, bytesWritten == totalBytes);
    }
}
