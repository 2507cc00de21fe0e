/*
 * Keeps sliding-percentile windows of download-speed samples, with sizes 1000 and 3000, and
 * registers on EventBus for network changes. The median of the picture window is persisted through
 * NetWorkLevelCache, and that cached value is read back when the window has no samples.
 */
package com.bi.basesdk.util.downloadspeed

import app.network.NetWorkEvent
import com.bi.basesdk.util.NetWorkLevelCache
import config.annotation.RuntimeMethodMarker
import app.handler.EventBus
import app.config.imageload.SlidingPercentile

/**
 * 下载策略：
 *      具体按照网络类型划分，每个网络类型都分配一个单独的缓存，简单的思路就是一个 SharedPreferences 跟不同的网络类型。
 *      这样子可以通过网络名称获取到对应的下载速度
 */
object DownloadSpeedMonitor {

    private var mVideoSlidingPercentile = SlidingPercentile(1000)
    private var mPictureSlidingPercentile = SlidingPercentile(3000)

    init {
        EventBus.register(this)
    }

    //外部获取网络速度
    fun getVideoAvgSpeedForPicture(): Long {
        //获取中间一条数据
        var speed = mPictureSlidingPercentile.estimate(0.5f)
        //没有采样数据时使用缓存
        if(speed <= 0){
            // A median of zero or below means there is no usable sample, so the last value saved
            // for the current network is returned.
            speed = NetWorkLevelCache.getVideoSpeedCache()
        }else{
            //将speed存入缓存中
            NetWorkLevelCache.updateVideoSpeedCache(speed)
        }
        return  speed
    }


    @RuntimeMethodMarker
    fun onNetworkChanged(event: NetWorkEvent) {
        // 切换网络重新缓存
        if (event.isToError || event.isToDisconnect) {
            // Only error or disconnect events clear the picture window; the video window is left
            // unchanged.
            mPictureSlidingPercentile?.reset()
        }
    }

}
