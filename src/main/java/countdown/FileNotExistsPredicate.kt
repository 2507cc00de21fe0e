package countdown

import g.b.f.r_2
import java.io.File

/**
 * Returns true only when nothing exists at the given path.
 */
internal val FileNotExistsPredicate = object : r_2<String> {
    override fun test(path: String): Boolean {
        val file = File(path)
        return !file.exists()
    }
}
