package com.bi.basesdk.image.util

/**
 * Download-speed thresholds (ascending) and the size-index offset for each: a measured speed
 * below thresholds[i] takes offsets[i] (the first such i); a speed at or above every threshold
 * takes no offset.
 */
class ImageSizeConfig(val thresholds: List<Int>, val offsets: List<Int>) {

    fun findQualityOffset(speed: Long): Int {
        for (i in thresholds.indices) {
            if (speed < thresholds[i]) {
                return offsets.getOrElse(i) { 0 }
            }
        }
        return 0
    }
}
