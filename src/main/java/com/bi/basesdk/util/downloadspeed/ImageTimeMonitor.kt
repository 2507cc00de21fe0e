package com.bi.basesdk.util.downloadspeed

import com.yy.mobile.http.download.FixedSizeList

/**
 * Image load times: the last loadTimeConfig.maxSize of them are kept in loadTimeList; the config
 * comes from the config centre (ImageLoadTimeConfigUpdater).
 */
object ImageTimeMonitor {

    var loadTimeConfig = ImageLoadTimeConfig()

    var loadTimeList: FixedSizeList<Long>? = FixedSizeList(loadTimeConfig.maxSize)

    class ImageLoadTimeConfig {
        var maxSize: Int = 20
    }
}
