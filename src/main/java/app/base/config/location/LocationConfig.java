package app.base.config.location;

/**
 * The location config the app caches: the place names of the device's last known location.
 */
public class LocationConfig {
    public static class LocationInfo {
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mArea;
        public String mStreets;
    }
}
