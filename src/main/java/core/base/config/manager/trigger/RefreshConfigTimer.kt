/*
 * Keeps a config provider fresh: start hands a one-off init step to a coroutine on the IO
 * dispatcher, and schedule sets up the timer whose task calls fetch.
 */
package core.base.config.manager.trigger

import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tv.athena.config.manager.data.ConfigDataProvider
import tv.athena.config.manager.trigger.RefreshConfigTimerAsyncInit1

/**
 * Refreshes a config provider: once off the main thread at start, then every [periodMs].
 */
class RefreshConfigTimer(private val provider: ConfigDataProvider, private val periodMs: Long = 30 * 60 * 1000L) {

    private var timer: Timer? = null

    fun start() {
        // The step runs inside the launched coroutine's scope, not on the caller's thread.
        val init: (CoroutineScope) -> Unit = RefreshConfigTimerAsyncInit1(this)
        GlobalScope.launch(Dispatchers.IO) { init(this) }
    }

    fun fetch() {
        provider.refreshConfig()
    }

    /**
     * The lock and the null check together mean concurrent or repeated calls create at most one
     * Timer; every later call returns at once.
     */
    @Synchronized
    fun schedule() {
        if (timer != null) {
            return
        }
        // A daemon timer never keeps the process alive. The first run waits a full period, e.g.
        // the default 1,800,000 ms (30 minutes), not zero.
        timer = Timer("RefreshConfigTimer", true).also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    // This runs on the timer's own thread, so refreshConfig is called off the
                    // caller's thread.
                    fetch()
                }
            }, periodMs, periodMs)
        }
    }
}
