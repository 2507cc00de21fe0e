/*
 * Estimates download throughput from recent finished downloads and turns it into a cap on
 * concurrent downloads. Each addDownloadInfo call records bytes and nanoseconds in two parallel
 * bounded lists under mLock, averages them, maps the speed to a task count and pushes any change
 * to DownloadMgr. clearSpeedData empties the lists and resets the cap, so getMaxDownloadCount
 * falls back to the default.
 */
package com.yy.mobile.http.download

import com.yy.mobile.util.log.MLog
import log.util.KLog

object HttpDownloadSpeedMonitor {

    private const val KEEP_COUNT: Int = 10
    /**
     * Both lists have maxSize KEEP_COUNT, so each holds at most 9 samples. Entries at the same
     * index belong to one download.
     */
    private val downloadBytesSizeList = FixedSizeList<Long>(KEEP_COUNT)
    private val downloadTimeList = FixedSizeList<Long>(KEEP_COUNT)
    private val mLock = Any()
    private const val TAG = "Download-Speed"

    private const val MAX_DOWNLOAD_COUNT = 6
    private const val MAX_DOWNLOAD_SPEED = 1024 // KB/s
    private const val MIN_DOWNLOAD_COUNT = 1
    private const val MIN_DOWNLOAD_SPEED = 64   // KB/s

    private var sDefaultTaskCount = 3

    /**
     * A value of -1 means there is no speed-based cap yet, and getMaxDownloadCount then returns
     * sDefaultTaskCount.
     */
    private var mCurMaxDownloadTaskCount: Int = -1

    private fun calcDownloadSpeedKbs(): Float {
        var totalByteSize = 0L
        downloadBytesSizeList.forEach {
            totalByteSize += it
        }
        var totalTime = 0L
        downloadTimeList.forEach {
            totalTime += it
        }
        if (totalTime == 0L) {
            return 0f
        }
        // Totals are summed before dividing, so longer downloads weigh more. For example, 2097152
        // bytes in 1e9 ns gives 2048 KB/s.
        val mbitrateEstimate = ((totalByteSize shr 10) / (totalTime.toFloat() / 1e9f))
        KLog.info(TAG, "CalcDownloadSppeed = $mbitrateEstimate mbitrateEstimate")
        return mbitrateEstimate
    }

    private fun calcMaxDownloadCount(speed: Float): Int {
        return when {
            // Above 1024 KB/s the cap is 6 tasks, below 64 KB/s it is 1, and otherwise it is the
            // configurable default.
            speed > MAX_DOWNLOAD_SPEED -> {
                MAX_DOWNLOAD_COUNT
            }
            speed < MIN_DOWNLOAD_SPEED -> {
                MIN_DOWNLOAD_COUNT
            }
            else -> {
                sDefaultTaskCount
            }
        }
    }

    private fun calcSpeed(downloadSizeByte: Long, downloadTimeNano: Long): Float =
        ((downloadSizeByte shr 10) / (downloadTimeNano.toFloat() / 1e9f))

    fun setMaxDefaultDownloadCount(count: Int) {
        // Values outside 1..10 are ignored silently.
        if (count in MIN_DOWNLOAD_COUNT..KEEP_COUNT) {
            sDefaultTaskCount = count
        }
    }

    fun getMaxDownloadCount(): Int {
        if (mCurMaxDownloadTaskCount < MIN_DOWNLOAD_COUNT) {
            return sDefaultTaskCount
        }
        return mCurMaxDownloadTaskCount
    }

    fun addDownloadInfo(
        downloadSizeByte: Long,
        downloadTimeNano: Long
    ) {
        val downloadSpeed: Float
        synchronized(mLock) {
            downloadBytesSizeList.add(downloadSizeByte)
            downloadTimeList.add(downloadTimeNano)
            downloadSpeed = calcDownloadSpeedKbs()
        }

        val maxDownloadCount: Int = calcMaxDownloadCount(downloadSpeed)

        MLog.debug(
            TAG,
            "Download Finish! Cur Http Download Speed %s KB",
            calcSpeed(downloadSizeByte, downloadTimeNano)
        )

        MLog.info(TAG, "Download Finish! Total Download Speed %s KB", downloadSpeed)

        // The cap waits for six samples before it moves, and DownloadMgr is notified only when the
        // count actually changes.
        if (downloadBytesSizeList.size >= 6 && maxDownloadCount != mCurMaxDownloadTaskCount) {
            MLog.info(
                TAG,
                "Max Download Count Changed! Speed %s KB Count: %s ",
                downloadSpeed,
                calcMaxDownloadCount(downloadSpeed)
            )
            mCurMaxDownloadTaskCount = maxDownloadCount
            DownloadMgr.setMaxDownloadingCount(getMaxDownloadCount())
        }
    }

    fun clearSpeedData() {
        synchronized(mLock) {
            downloadTimeList.clear()
            downloadBytesSizeList.clear()
        }
        mCurMaxDownloadTaskCount = -1
        MLog.info(TAG, "Clean Download Info")
    }
}
