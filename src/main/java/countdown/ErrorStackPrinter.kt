package countdown

import g.b.f.g_2

/**
 * Error consumer that only prints the stack trace and swallows the error.
 */
internal val ErrorStackPrinter = object : g_2<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
