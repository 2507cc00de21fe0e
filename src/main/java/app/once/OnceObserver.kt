/*
 * Forwards Observer changes to a delegate only while a shared OnceFlag is set.
 */
package app.once

import androidx.lifecycle.Observer

class OnceObserver<T>(private val once: OnceFlag, private val delegate: Observer<T>) : Observer<T> {
    override fun onChanged(t: T) {
        // Atomically flips the flag from true to false, so one change passes per set, even among
        // observers sharing the same OnceFlag. Later changes are dropped until the flag is true
        // again.
        if (once.flag().compareAndSet(true, false)) {
            delegate.onChanged(t)
        }
    }
}
