package app.util3

import android.content.Context
import com.yy.mobile.util.NetworkUtils

/**
 * Network state for callers that check before or after a network call. No network gives -1 from
 * getNetworkType and getNetworkState; the calls without a context ask about AppContext's.
 */
object NetworkUtils2 {

    const val NETWORK_NONE = -1
    const val NETWORK_WIFI = 1
    const val NETWORK_MOBILE = 2

    @JvmStatic
    fun isConnected(context: Context?): Boolean = NetworkUtils.isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = isConnected(context)

    /**
     * -1 without a network, else NetworkUtils' kind: 1 wifi, 2 2G, 3 3G, 4 4G, 5 other.
     */
    @JvmStatic
    fun getNetworkType(context: Context?): Int {
        val type = NetworkUtils.getNetworkType(context)
        return if (type == NetworkUtils.NET_NONE) NETWORK_NONE else type
    }

    @JvmStatic
    fun getNetworkType(): Int = getNetworkType(AppContext.context)

    /**
     * -1 without a network, 1 on wifi, 2 on any other network.
     */
    @JvmStatic
    fun getNetworkState(): Int = when (getNetworkType()) {
        NETWORK_NONE -> NETWORK_NONE
        NetworkUtils.NET_WIFI -> NETWORK_WIFI
        else -> NETWORK_MOBILE
    }
}
