/*
 * Emits one Location to an RxJava Single. When retryWithProviders is set, it first tries
 * last-known fixes from the network, passive and GPS providers, in that order, and stops at the
 * first success. Otherwise, or if all three fail, it registers live updates on all three
 * providers. If none registers, it fails with code 14. If any registers, a 15-second task on the
 * main dispatcher removes the updates and fails with code 13, unless the emitter is already
 * disposed.
 */
package app.location

import android.location.Location
import android.location.LocationManager
import app.taskexecutor.CoroutinesTask
import com.bi.basesdk.location.LocationHelper
import kotlinx.coroutines.Dispatchers
import log.util.KLog
import io.reactivex.SingleEmitter as ResultEmitter
import io.reactivex.SingleOnSubscribe as ResultOnSubscribe

/**
 *  定位
 */
class LocationSource(
    /**
     * 是否使用所有可用的位置提供者获取历史定位
     */
    var retryWithProviders: Boolean,
    var locationManager: LocationManager?,
    var providers: List<String>
) : ResultOnSubscribe<Location> {

    override fun subscribe(emitter: ResultEmitter<Location>) {

        if (retryWithProviders) {
            // 先来试NETWORK_PROVIDER
            if (LocationHelper.tryLastKnownLocation(locationManager, emitter, LocationManager.NETWORK_PROVIDER, providers)) {
                return
            }

            if (LocationHelper.tryLastKnownLocation(locationManager, emitter, LocationManager.PASSIVE_PROVIDER, providers)) {
                return
            }

            if (LocationHelper.tryLastKnownLocation(locationManager, emitter, LocationManager.GPS_PROVIDER, providers)) {
                return
            }
        }

        // Each provider is registered separately, so a success on one does not stop the others
        // being tried.
        val netWorkIsRegister = LocationHelper.requestUpdates(locationManager, emitter, LocationManager.NETWORK_PROVIDER, providers)

        val passIsRegister = LocationHelper.requestUpdates(locationManager, emitter, LocationManager.PASSIVE_PROVIDER, providers)

        val gpsIsRegister = LocationHelper.requestUpdates(locationManager, emitter, LocationManager.GPS_PROVIDER, providers)

        if (!netWorkIsRegister && !passIsRegister && !gpsIsRegister) {
            emitter.onError(LocationHelper.LocationException(14, "location timeout"))
        } else {
            // 超时后移除监听并回调错误
            val timeoutTask = CoroutinesTask {
                KLog.error("LocationHelper", "requestLocation timeout 15000")
                LocationHelper.removeUpdates(locationManager)
                // A Single emitter reports disposed after success, so a fix that arrived earlier
                // suppresses this error.
                if (!emitter.isDisposed) {
                    emitter.onError(LocationHelper.LocationException(13, "location timeout"))
                }
            }.runOn(Dispatchers.Main).runDelay(15000L)
            LocationHelper.setTimeoutTask(timeoutTask)
        }
    }
}
