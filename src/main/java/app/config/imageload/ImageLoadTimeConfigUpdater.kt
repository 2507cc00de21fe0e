/*
 * Reloads the image-load timing config into ImageTimeMonitor whenever the watched config key
 * changes, then resizes its timing list to the new maximum.
 */
package app.config.imageload

import com.bi.basesdk.util.downloadspeed.ImageTimeMonitor
import lib.core.config.provider.event.ConfigKeyChangedCallBack
import tv.athena.config.manager.AppConfig

class ImageLoadTimeConfigUpdater : ConfigKeyChangedCallBack {
    override fun onChanged(valuse: String) {
        ImageTimeMonitor.apply {
            // 没有下发配置时使用默认配置
            loadTimeConfig = AppConfig.get(
                "image_load_time_config_new",
                ImageTimeMonitor.ImageLoadTimeConfig::class.java
            ) ?: ImageTimeMonitor.ImageLoadTimeConfig()
            // When loadTimeList is null, the ?. skips the resize.
            loadTimeList?.updateMaxSize(loadTimeConfig.maxSize)
        }
    }
}
