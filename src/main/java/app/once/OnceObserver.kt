package app.once

import c.v.A

class OnceObserver<T>(private val once: OnceFlag, private val delegate: A<T>) : A<T> {
    override fun a(t: T) {
        // Forwards only while the flag is true, and resets the flag atomically in the same step.
        if (once.flag().compareAndSet(true, false)) {
            delegate.a(t)
        }
    }
}
