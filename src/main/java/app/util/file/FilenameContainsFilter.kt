/*
 * Accepts file names whose lowercased form contains the configured substring, ignoring the
 * directory.
 */
package app.util.file

import java.io.File
import java.io.FilenameFilter
import java.util.Locale

class FilenameContainsFilter : FilenameFilter {
    var substring: String? = null
    override fun accept(dir: File?, name: String): Boolean {
        val lowercaseName = name.lowercase(Locale.getDefault())
        // An unset substring throws here, and a substring with uppercase letters can never match.
        return lowercaseName.indexOf(substring!!) != -1
    }
}
