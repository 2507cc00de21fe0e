/*
 * On the first non-null fix, saves it through LocationHelper, emits it as the Single's success and
 * removes the manager's updates. Null fixes are ignored, which leaves any timeout pending.
 */
package app.location

import android.location.Location
import android.location.LocationManager
import com.bi.basesdk.location.LocationHelper
import io.reactivex.SingleEmitter as ResultEmitter

/**
 *  定位
 */
class SingleLocationListener(private val emitter: ResultEmitter<Location>, private val locationManager: LocationManager?) : LocationHelper.LocationListener() {

    override fun onLocationChanged(location: Location?) {
        super.onLocationChanged(location)
        if (location != null) {
            LocationHelper.saveLocation(location)
            emitter.onSuccess(location)
            LocationHelper.removeUpdates(locationManager)
        }
    }
}
