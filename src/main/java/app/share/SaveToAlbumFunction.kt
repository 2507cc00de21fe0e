/*
 * Works as an Rx map step that copies a video file into saveDir under a timestamped "vfly_" name.
 * It then asks the media scanner to index both the copy and the folder, and passes the input path
 * through unchanged. A failed copy becomes an IOException, which is rethrown so the stream ends in
 * error.
 */
package app.share

import android.app.Activity
import app.files.FileUtils
import com.yy.mobile.config.BasicConfig
import io.reactivex.functions.Function
import java.io.File
import java.io.IOException

class SaveToAlbumFunction(private val saveDir: String, private val activity: Activity): Function<String, String> {
    override fun apply(t: String): String {
        // The suffix is the file name's extension, so "/c/com.ai.fly/temp/video_ab.mp4" gives ".mp4".
        val suffix = "." + File(t).extension
        val saveFileName = "vfly_" + BasicConfig.getCurrentTimeFormat() + suffix
        val saveFile = File(saveDir, saveFileName)
        val originalFile = File(t)
        try {
            // copyFile reports a failure only through its result.
            if (!FileUtils.copyFile(originalFile, saveFile)) {
                throw IOException("Cannot copy $originalFile to $saveFile")
            }
            FileUtils.notifyMediaScan(activity, saveFile)
            FileUtils.notifyMediaScan(activity, File(saveDir))
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
        // Emits the source path, not the saved copy's path, so downstream consumers receive t.
        return t
    }
}
