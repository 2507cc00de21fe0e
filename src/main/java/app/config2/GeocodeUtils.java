/*
 * Asks the platform Geocoder, built on the app context and the device locale, for at most one
 * address at the given point. It copies that address's country, admin area, locality, sub-locality
 * and thoroughfare into an AddressHolder.Address.
 */
package app.config2;

import android.location.Address;
import android.location.Geocoder;

import com.yy.mobile.config.BasicConfig;

import java.util.List;
import java.util.Locale;

import app.media2.AddressHolder;
import log.util.KLog;

/**
 * Turns a photo's EXIF coordinates into a place through the device's Geocoder.
 */
public class GeocodeUtils {

    /**
     * Null when the device has no geocoder, finds nothing, or fails.
     */
    public static AddressHolder.Address reverseGeocode(double latitude, double longitude) {
        // The catch covers lookup IO failures and coordinates out of range (latitude outside
        // -90..90, longitude outside -180..180), so callers only ever get an address or null.
        try {
            if (!Geocoder.isPresent()) {
                return null;
            }
            Geocoder geocoder = new Geocoder(BasicConfig.getInstance().getAppContext(), Locale.getDefault());
            // getFromLocation blocks while the lookup runs, so this method belongs off the main
            // thread.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            AddressHolder.Address result = new AddressHolder.Address();
            // Each part can be null when the geocoder does not know it, and it is copied as it
            // stands.
            result.mCountry = address.getCountryName();
            result.mProvince = address.getAdminArea();
            result.mCity = address.getLocality();
            result.mArea = address.getSubLocality();
            result.mStreets = address.getThoroughfare();
            return result;
        } catch (Exception e) {
            KLog.info("GeocodeUtils", "reverseGeocode fail " + e.getMessage());
            return null;
        }
    }
}
