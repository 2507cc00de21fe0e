package countdown

import g.b.f.g_2

/**
 * Error consumer that only prints the stack trace; nothing else handles the failure.
 */
internal object ErrorPrinter : g_2<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
