package app.taskexecutor

import kotlinx.coroutines.CoroutineScope

/**
 * A CoroutinesTask for [heavyFunction], to set up and run.
 */
fun <T> launchTask(heavyFunction: CoroutineScope.() -> T): CoroutinesTask<T> = CoroutinesTask(heavyFunction)
