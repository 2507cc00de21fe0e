package app.ui.dialog

import e.u.b.c.h_2

/**
 * Every callback ignores its text and arguments, so subclasses override only the callbacks they
 * need and inherit silence for the rest. LoadTimeLogger overrides s and i this way. Each override
 * here must keep the vararg signature to match h_2.
 */
open class NoOpLogSink : h_2 {
    override fun a(text: String?, vararg objects: Any?) {
    }

    override fun b(text: String?, vararg objects: Any?) {
    }

    override fun c(text: String?, vararg objects: Any?) {
    }

    override fun d(text: String?, vararg objects: Any?) {
    }

    override fun e(text: String?, vararg objects: Any?) {
    }

    override fun f(text: String?, vararg objects: Any?) {
    }

    override fun g(text: String?, vararg objects: Any?) {
    }

    override fun h(text: String?, vararg objects: Any?) {
    }

    override fun i(text: String?, vararg objects: Any?) {
    }

    override fun j(text: String?, vararg objects: Any?) {
    }

    override fun k(text: String?, vararg objects: Any?) {
    }

    override fun l(text: String?, vararg objects: Any?) {
    }

    override fun m(text: String?, vararg objects: Any?) {
    }

    override fun n(text: String?, vararg objects: Any?) {
    }

    override fun o(text: String?, vararg objects: Any?) {
    }

    override fun p(text: String?, vararg objects: Any?) {
    }

    override fun q(text: String?, vararg objects: Any?) {
    }

    override fun r(text: String?, vararg objects: Any?) {
    }

    override fun s(text: String?, vararg objects: Any?) {
    }

    override fun t(text: String?, vararg objects: Any?) {
    }

    override fun u(text: String?, vararg objects: Any?) {
    }

    override fun v(text: String?, vararg objects: Any?) {
    }

}
