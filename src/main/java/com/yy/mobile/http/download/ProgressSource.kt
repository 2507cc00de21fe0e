package com.yy.mobile.http.download

import io.reactivex.ObservableEmitter
import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * Reads a download body and emits a progress step each time the percentage grows. alreadyRead is
 * what the temp file held before (a resumed download); totalSize is the whole file's size, or -1
 * when unknown (then no progress is emitted).
 */
class ProgressSource(
    private val emitter: ObservableEmitter<FileInfo>,
    alreadyRead: Long,
    private val totalSize: Long,
    source: Source
) : ForwardingSource(source) {

    private var readBytes: Long = alreadyRead
    private var lastProgress = -1

    override fun read(sink: Buffer, byteCount: Long): Long {
        val read = super.read(sink, byteCount)
        if (read > 0) {
            readBytes += read
        }
        if (totalSize > 0 && !emitter.isDisposed) {
            // 100 is left to the completed step.
            val progress = (readBytes * 100 / totalSize).toInt().coerceIn(0, 99)
            if (progress > lastProgress) {
                lastProgress = progress
                emitter.onNext(FileInfo(null, progress, false, ""))
            }
        }
        return read
    }
}
