/*
 * Holds one shared coroutine dispatcher for background work, named bg.
 */
package app.executor

import kotlinx.coroutines.newFixedThreadPoolContext

object BackgroundExecutor {

    @JvmField
    val executor = newFixedThreadPoolContext(Runtime.getRuntime().availableProcessors() * 2, "bg")
}
