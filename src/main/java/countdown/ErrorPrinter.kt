/*
 * Reactive error consumer that only prints the throwable's stack trace.
 */
package countdown

import io.reactivex.functions.Consumer

internal object ErrorPrinter : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
