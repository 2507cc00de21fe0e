/*
 * Logs a clip failure and counts down the latch, so the waiting loop resumes without adding a
 * result.
 */
package app.clip

import io.reactivex.functions.Consumer

import log.util.KLog

import java.util.concurrent.CountDownLatch

class ClipErrorHandler<T>(private val latch: CountDownLatch) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        KLog.fatal("SmartClipVideoTask", "clip fail", t!!.localizedMessage)
        latch.countDown()
    }
}
