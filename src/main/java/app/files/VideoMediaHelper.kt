/*
 * Reads a local video's width, height and duration through MediaMetadataRetriever, adds the file's
 * byte size, and packs the values into a VideoMediaInfo. Any exception thrown while reading is
 * logged and gives a null result. The retriever is released whether reading succeeds or fails.
 */
package app.files

import android.media.MediaMetadataRetriever
import app.log.Logger
import com.yy.mobile.util.StringUtils
import java.io.File
import java.io.IOException

object VideoMediaHelper {

    /**
     * 读取本地视频信息
     */
    @Throws(IOException::class)
    fun prepareLocalVideo(path: String): VideoMediaInfo? {
        var videoMediaInfo: VideoMediaInfo? = null

        val retriever = MediaMetadataRetriever()

        try {
            retriever.setDataSource(path)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            // The metadata duration is in milliseconds; adding 500 before the integer division
            // rounds to the nearest second, so 2499 ms gives 2 and 2500 ms gives 3.
            val duration =
                (StringUtils.safeParseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) + 500) / 1000
            val size = File(path).length()
            Logger.tag("VideoMediaHelper")
                .debug("prepareLocalVideo", "width : $width, height : $height, duration : $duration, size : $size")
            videoMediaInfo = VideoMediaInfo(
                path,
                StringUtils.safeParseInt(width),
                StringUtils.safeParseInt(height),
                duration,
                size
            )
        } catch (ex: Exception) {
            Logger.tag("VideoMediaHelper").error("prepareLocalVideo", ex)
        } finally {
            retriever.release()
        }

        return videoMediaInfo
    }

}
