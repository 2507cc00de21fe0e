package app.util3

import c.h.k_2

object ProcessNameCache {

    val cache = k_2<String, String>()

}
