package app.lottie

import e.b.a.O
import e.b.a.k_2
import g.b.f.o_2

object LottieResultUnwrapper : o_2<O<k_2>, k_2> {
    override fun apply(it: O<k_2>): k_2 {
        // When a() is non-null it is thrown; otherwise b() must be non-null.
        if (it.a() != null) {
            throw it.a()!!
        }
        return it.b()!!
    }
}
