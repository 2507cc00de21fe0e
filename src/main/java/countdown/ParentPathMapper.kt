package countdown

import g.b.f.o_2
import java.io.File

/**
 * Maps a path to its parent directory; null when the path has none.
 */
internal val ParentPathMapper = object : o_2<String, String?> {
    override fun apply(path: String): String? {
        return File(path).parent
    }
}
