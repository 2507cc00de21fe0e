package com.bi.basesdk.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.yy.mobile.config.BasicConfig

/**
 * The device's location as the weather (LocationWeatherMapper) asks for it.
 */
class LocationHelper {

    /**
     * The last known fix of the network, passive or GPS provider (first found), read afresh on each call;
     * null without permission or fix.
     */
    val lastLocation: Location?
        get() {
            val context = BasicConfig.getInstance().appContext ?: return null
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
            for (provider in listOf(LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER, LocationManager.GPS_PROVIDER)) {
                try {
                    manager.getLastKnownLocation(provider)?.let { return it }
                } catch (e: SecurityException) {
                    return null
                } catch (e: IllegalArgumentException) {
                    // provider not on this device
                }
            }
            return null
        }

    companion object {
        @JvmStatic
        val instance = LocationHelper()
    }
}
