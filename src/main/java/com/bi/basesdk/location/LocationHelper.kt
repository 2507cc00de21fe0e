package com.bi.basesdk.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.location.SingleLocationListener
import app.taskexecutor.CoroutinesJob
import com.yy.mobile.config.BasicConfig
import io.reactivex.SingleEmitter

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

    /** A fix error: 13 the request timed out, 14 no provider could be asked. */
    class LocationException(val code: Int, message: String) : Exception(message)

    /** A provider's listener for one location request; subclasses take the fixes. */
    open class LocationListener : android.location.LocationListener {
        override fun onLocationChanged(location: Location?) {
        }
    }

    companion object {
        @JvmStatic
        val instance = LocationHelper()

        /** The last fix a location request got. */
        @Volatile
        var savedLocation: Location? = null
            private set
        private val listeners = mutableListOf<LocationListener>()
        private var timeoutTask: CoroutinesJob? = null

        fun saveLocation(location: Location) {
            savedLocation = location
        }

        /**
         * Hands the provider's last known fix to the emitter; false when the provider is not in
         * providers, is not allowed or has no fix.
         */
        fun tryLastKnownLocation(manager: LocationManager?, emitter: SingleEmitter<Location>, provider: String, providers: List<String>): Boolean {
            if (manager == null || provider !in providers) return false
            val location = try {
                manager.getLastKnownLocation(provider)
            } catch (e: RuntimeException) {
                null
            } ?: return false
            saveLocation(location)
            emitter.onSuccess(location)
            return true
        }

        /** Asks the provider for updates on the main looper; false when it can't be asked. */
        fun requestUpdates(manager: LocationManager?, emitter: SingleEmitter<Location>, provider: String, providers: List<String>): Boolean {
            if (manager == null || provider !in providers) return false
            val listener = SingleLocationListener(emitter, manager)
            return try {
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
                synchronized(listeners) { listeners.add(listener) }
                true
            } catch (e: RuntimeException) {
                false
            }
        }

        /** Stops every update request and the pending timeout. */
        fun removeUpdates(manager: LocationManager?) {
            synchronized(listeners) {
                listeners.forEach { manager?.removeUpdates(it) }
                listeners.clear()
            }
            timeoutTask?.job?.cancel()
            timeoutTask = null
        }

        fun setTimeoutTask(task: CoroutinesJob) {
            timeoutTask = task
        }
    }
}
