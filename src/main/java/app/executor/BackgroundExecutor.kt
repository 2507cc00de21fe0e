package app.executor

import k.b.a.Ga

object BackgroundExecutor {

    /**
     * JvmField lets Java read this as a plain static field, without a getter.
     */
    @JvmField
    val executor = Ga.a(Runtime.getRuntime().availableProcessors() * 2, "bg")
}
