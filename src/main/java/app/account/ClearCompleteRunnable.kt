/*
 * On the main thread, invokes the owning CacheClearTask's callback if one was given.
 */
package app.account

import app.util.Method

internal class ClearCompleteRunnable(private val owner: CacheClearTask) : Runnable {
    public override fun run() {
        val callback2: Method.Func<Unit>? = owner.callback
        if (callback2 != null) {
            callback2.invoke()
        }
    }
}
