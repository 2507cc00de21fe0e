/*
 * Holds shared image settings: an LRU cache of up to 1024 path-to-URL entries, a size config
 * loaded once at first use, and a scale factor read from AppConfig on each call. getSpeedOffset
 * turns the average download speed into an index shift through the size config.
 */
package app.imageutil

import androidx.collection.LruCache
import com.bi.basesdk.image.util.ImageSizeConfig
import com.bi.basesdk.util.downloadspeed.DownloadSpeedMonitor
import log.util.KLog
import tv.athena.config.manager.AppConfig

object ImageConfigHolder {
    private val pathUrlCache = LruCache<String, String>(1024)
    private var sizeConfig: ImageSizeConfig? = null

    init {
        loadSizeConfig()
    }

    fun getCachedUrl(path: String) = pathUrlCache.get(path)

    fun cacheUrl(path: String, url: String) {
        pathUrlCache.put(path, url)
    }

    fun getSpeedOffset(): Int {
        val avg = DownloadSpeedMonitor.getVideoAvgSpeedForPicture()
        // Without a positive speed sample the offset is 0, so the chosen size is not shifted.
        val offset = if (avg > 0 && sizeConfig != null) sizeConfig!!.findQualityOffset(avg) else 0
        KLog.debug("ImageResourceUtil", "Speed Offset $avg -> $offset")
        return offset
    }

    /**
     * 获取边长缩放因子
     */
    fun getScaleFactor(): Float {
        val ret = AppConfig.getInt("bitmap_scale_size", 90)
        // Values below 10 fall back to 80: a setting of 5 gives 0.8, and the default 90 gives 0.9.
        return (if (ret < 10) 80 else ret) / 100.0f
    }

    fun loadSizeConfig() {
        sizeConfig = AppConfig.get("", ImageSizeConfig::class.java)
        // Falls back to a config with empty threshold and offset lists.
        if (sizeConfig == null) {
            val emptyThresholds = emptyList<Int>()
            val emptyOffsets = emptyList<Int>()
            sizeConfig = ImageSizeConfig(emptyThresholds, emptyOffsets)
        }
    }

}
