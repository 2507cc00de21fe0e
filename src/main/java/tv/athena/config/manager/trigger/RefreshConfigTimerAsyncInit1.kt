package tv.athena.config.manager.trigger

import core.base.config.manager.trigger.RefreshConfigTimer
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body of the timer's async init: fetches first, then schedules.
 */
class RefreshConfigTimerAsyncInit1(private val outer: RefreshConfigTimer) : Lambda<Unit>(1), (CoroutineScope) -> Unit {
    /**
     * fetch() runs to completion before schedule() is called, so scheduling never starts until the
     * first fetch call returns.
     */
    override fun invoke(it: CoroutineScope) {
        outer.fetch()
        outer.schedule()
    }
}
