/*
 * Runs a supplied function inside a coroutine started on GlobalScope, then passes its result or
 * any exception to callbacks on separate dispatchers. The builder methods store settings and
 * return the same instance for chaining, so they must be called before run or runDelay. By default
 * the work starts on Unconfined and the callbacks run on Main.
 */
package app.taskexecutor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CoroutinesTask<T>(private val mHeavyFunction: CoroutineScope.() -> T) {

    companion object { // ستاتيك
        @JvmField
        val defaultContext = Dispatchers.Main

        @JvmField
        val unconfinedContext = Dispatchers.Unconfined
    }

    private var mOnResponse: ((T?) -> Unit)? = null
    private var mOnError: ((Throwable?) -> Unit)? = null

    // النطاق الافتراضي لكامل الأجزاء
    private var mErrorContext = defaultContext // الإرتجاعات
    private var mResponseContext = defaultContext // الإرتجاعات
    private var mRunContext: CoroutineContext = unconfinedContext // التشغيل

    fun runOn(contextType: CoroutineContext): CoroutinesTask<T> {
        mRunContext = contextType
        return this
    }

    fun onResponse(onResponse: (T?) -> Unit): CoroutinesTask<T> {
        mOnResponse = onResponse
        return this
    }

    fun onError(onError: (Throwable?) -> Unit): CoroutinesTask<T> {
        mOnError = onError
        return this
    }

    fun run(): CoroutinesJob {
        return runDelay(0)
    }

    fun runDelay(time: Long): CoroutinesJob {
        var result: T
        var job: Job? = null

        try {
            job = GlobalScope.launch(mRunContext) {
                if (!isActive) return@launch
                // With time 0, as passed by run, delay returns immediately.
                delay(time)
                try {
                    result = mHeavyFunction()
                    mOnResponse?.let { onResponse ->
                        launch(mResponseContext) {
                            onResponse.invoke(result)
                        }
                    }
                } catch (ex: Exception) {
                    mOnError?.let { onError ->
                        launch(mErrorContext) {
                            onError.invoke(ex)
                        }
                    } ?: launch(defaultContext) {
                        throw ex
                    }
                }
            }
        } catch (ex: Exception) {
            mOnError?.let { onError ->
                GlobalScope.launch(mErrorContext) {
                    onError.invoke(ex)
                }
            } ?: GlobalScope.launch(defaultContext) {
                throw ex
            }
        }

        // job stays null when launch threw.
        return CoroutinesJob(job)
    }

}
