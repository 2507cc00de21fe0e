/*
 * Adds each clipped segment to the shared results list, then counts down the latch so the thread
 * waiting on it resumes.
 */
package app.clip

import io.reactivex.functions.Consumer

import java.util.concurrent.CountDownLatch

class ClipCollector<T>(private val results: ArrayList<ClipSegment>,
                       private val latch: CountDownLatch) : Consumer<ClipSegment> {
    override fun accept(t: ClipSegment?) {
        results.add(t!!)
        latch.countDown()
    }
}
