package app.once

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A flag that lets one thing through: it starts set, and OnceObserver clears it on the first value.
 */
class OnceFlag {
    private val flag = AtomicBoolean(true)

    fun flag(): AtomicBoolean = flag
}
