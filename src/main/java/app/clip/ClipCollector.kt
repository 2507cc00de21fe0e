package app.clip

import g.b.f.g_2

import java.util.concurrent.CountDownLatch

/**
 * Adds each segment to results and counts the latch down once per call.
 */
class ClipCollector<T>(private val results: ArrayList<ClipSegment>,
                       private val latch: CountDownLatch) : g_2<ClipSegment> {
    override fun accept(t: ClipSegment?) {
        results.add(t!!)
        latch.countDown()
    }
}
