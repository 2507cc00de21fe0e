/*
 * Carries a finished size result to the main thread. It passes the formatted text and sizeRef's
 * total to the owning task's callback, and does nothing if that callback is null.
 */
package app.account

import app.util.Method
import kotlin.jvm.internal.Ref

internal class CacheSizeResultRunnable : Runnable {

    private val owner: CacheSizeTask

    private val size: String

    private val sizeRef: Ref.LongRef

    public override fun run() {
        val callback2: Method.Func2<String, Long, Unit>? = owner.callback
        if (callback2 != null) {

            callback2.invoke(size, sizeRef.element)
        }
    }

    constructor(owner: CacheSizeTask, size: String, sizeRef: Ref.LongRef) {
        this.owner = owner
        this.size = size
        this.sizeRef = sizeRef
    }
}
