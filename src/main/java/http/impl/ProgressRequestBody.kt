/*
 * Wraps a request body so that each write to the network sink reports the running byte count. It
 * also reports the delegate's content length, which may be -1 when unknown.
 */
package http.impl

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio

/**
 * Sends the delegate body and tells the listener how many of its bytes have gone out.
 */
class ProgressRequestBody(private val delegate: RequestBody, private val listener: ProgressListener) : RequestBody() {

    interface ProgressListener {
        fun onProgress(written: Long, total: Long)
    }

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val counting = object : ForwardingSink(sink) {
            var written = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                listener.onProgress(written, total)
            }
        }
        val buffered = Okio.buffer(counting)
        delegate.writeTo(buffered)
        // Bytes still held in the Okio buffer reach the counting sink, and so the listener, only
        // through this flush.
        buffered.flush()
    }
}
