/*
 * Holds shared file constants for ImageFileUtils, which extends BasicFileUtils2, along with static
 * folder helpers. These include extensions, buffer sizes, name and size limits, and an
 * invalid-character pattern. isDirWritable first calls createDirIfMissing and only then checks
 * write permission, so it may create directories as a side effect.
 */
package app.util.file

import java.io.File
import java.util.regex.Pattern

class ImageFileUtils : BasicFileUtils2() {
    object IoConstants

    companion object FileUtilsCompanion {
        val tempDirName = "temp"
        val imageDirName = "/image"
        val tempRecommFileName = "temp_act_recomm.txt"
        var aacExtension = ".aac"
        var wavExtension = ".wav"
        var m4aExtension = ".m4a"
        val largeBufferSize = 1024 * 128
        val smallBufferSize = 8192
        /**
         * Built from the three extension vars as they stand when the companion initializes;
         * assigning them later leaves this array unchanged.
         */
        val audioExtensions = arrayOf(
            aacExtension,
            wavExtension,
            m4aExtension,
            ".rec",
            ".mp4",
            ".rec2"
        )
        val pngExtension = ".png"
        val barcodeTag = "AppBarcode"
        val logTag = "YYFileUtils"
        val maxFileNameLength = 24
        protected val invalidCharPattern = Pattern.compile("[^A-Za-z0-9]")

        val maxFileSize = 1024 * 1024

        val pageSize = 4096

        /**
         * 是否有目录写字权限
         * @param strFolder
         * @return
         */
        @JvmStatic
        fun isDirWritable(strFolder: String): Boolean {
            if (!createDirIfMissing(strFolder)) return false
            val dir = File(strFolder)
            return dir.canWrite()
        }


        /**
         * 创建文件夹，如果不存在的话
         * @param strFolder
         * @return 文件夹存在，或者创建成功，返回true
         */
        @JvmStatic
        fun createDirIfMissing(strFolder: String): Boolean {
            val dir = File(strFolder)
            // mkdirs also creates missing parents and returns false on failure; an existing path
            // that is a plain file still returns true.
            return if (!dir.exists()) dir.mkdirs() else true
        }
    }
}
