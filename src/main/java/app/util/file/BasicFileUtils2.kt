package app.util.file

import java.io.File

/**
 * Base of the app's file helpers, with the checks on paths they share.
 */
open class BasicFileUtils2 {

    companion object {
        /**
         * Whether a file or folder exists at [path].
         */
        @JvmStatic
        fun isFileExists(path: String): Boolean = File(path).exists()
    }
}
