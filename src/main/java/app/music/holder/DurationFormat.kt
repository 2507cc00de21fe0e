/*
 * Formats musicDuration, read as milliseconds, as mm:ss rounded to the nearest second; for
 * example, 61500 becomes 62 seconds, shown as 01:02.
 */
package app.music.holder

import com.bi.baseapi.music.service.MusicStoreInfoData

val MusicStoreInfoData.durationFormat: String
    get() {
        return String.format("%02d:%02d", (musicDuration + 500) / 1000 / 60, (musicDuration + 500) / 1000 % 60)
    }
