package app.taskexecutor

import kotlinx.coroutines.Job

/**
 * What CoroutinesTask.run and runDelay give back: the launched coroutine's job, or null when
 * launching failed.
 */
class CoroutinesJob(val job: Job?)
