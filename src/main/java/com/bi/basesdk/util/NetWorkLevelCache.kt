/*
 * Stores network-speed values in CommonPref, under keys made by appending a suffix to the current
 * network name, so each network keeps its own value. The name is computed once at init and again
 * on every NetWorkEvent delivered through EventBus. On Wi-Fi the name is the SSID; otherwise it is
 * a fixed prefix plus the network type. Reads and writes always use whichever name was set last,
 * so a call made before the next network event still uses the previous network's key.
 */
package com.bi.basesdk.util

import android.content.Context
import android.net.wifi.WifiManager
import app.network.NetWorkEvent
import app.config2.NetworkUtil
import app.util3.NetworkUtils2
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import config.annotation.RuntimeMethodMarker
import app.handler.EventBus
import app.util3.AppContext

object NetWorkLevelCache {

    const val TAG = "NetWorkLevelCache"

    private val VIDEO_SUFFIX = "video"
    private val PICTURE_SUFFIX = "picture"

    /**
     * Set once from NetworkUtil, then changed only by onNetworkEvent; its first value decides
     * which name the init block builds.
     */
    private var isWifi = NetworkUtil.isWifi(AppContext.getContext())
    // 是否弱网下
    private val IS_PICTURE_SLOW = "is_picture_slow"

    private var netWorkName = ""

    init {

        updateNetWorkName()

        EventBus.register(this)
    }


    /**  视频 跟 图片 需要的网速是要区分开保存下来的 ， 下面是视频加载网速保存成功**/

    fun updateVideoSpeedCache(speed: Long) {
        MLog.info(TAG, "updateVideoSpeedCache :$speed")
        // With an SSID of Home the key is Homevideo, so a value saved on Wi-Fi never overwrites
        // the mobile-network value.
        CommonPref.instance().putLong(netWorkName + VIDEO_SUFFIX, speed)
    }

    fun getVideoSpeedCache(): Long {
        val aLong = CommonPref.instance().getLong(netWorkName + VIDEO_SUFFIX)
        MLog.info(TAG, "getVideoSpeedCache :" + aLong)
        return aLong
    }


    /**
     * 网络名称：WiFi 下为 SSID，否则为 mobile + *
     */
    private fun updateNetWorkName() {
        netWorkName = if (isWifi) {
            val wifiManager =
                BasicConfig.getInstance().appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            wifiInfo.ssid
        } else {
            "biugo_mobile_net_" + NetworkUtils2.getNetworkType()
        }
    }


    @RuntimeMethodMarker
    fun onNetworkEvent(event: NetWorkEvent) {
        // Any disconnected or non-Wi-Fi event falls back to the mobile-style name built from the
        // network type.
        isWifi = event.isConnected && event.isWifi
        updateNetWorkName()
    }

    fun getIsPictureSlow(): Boolean {
        // Returns false when no flag has been stored for the current network name.
        val flag = CommonPref.instance().getBoolean(netWorkName + IS_PICTURE_SLOW, false)
        MLog.info(TAG, "getIsPictureSlow :" + flag)
        return flag
    }
}
