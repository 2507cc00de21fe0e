/*
 * Stack-trace-printing error consumer, held as a top-level value instead of an object.
 */
package countdown

import io.reactivex.functions.Consumer

internal val ErrorStackPrinter = object : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
