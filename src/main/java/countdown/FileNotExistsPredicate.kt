/*
 * Filter predicate that passes a path only when nothing exists at it.
 */
package countdown

import io.reactivex.functions.Predicate
import java.io.File

internal val FileNotExistsPredicate = object : Predicate<String> {
    override fun test(path: String): Boolean {
        val file = File(path)
        return !file.exists()
    }
}
