/*
 * Maps a path to its parent directory path, or null when it has none.
 */
package countdown

import io.reactivex.functions.Function
import java.io.File

internal val ParentPathMapper = object : Function<String, String?> {
    override fun apply(path: String): String? {
        return File(path).parent
    }
}
