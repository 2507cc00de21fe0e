/*
 * Drives LocationSource, the subscribe logic of a Single built from a flag, the LocationManager
 * and a list of providers, against Robolectric's shadow location manager. With the flag true and a
 * stored last known location on the network provider, it emits that stored location at once. With
 * the flag false and only GPS, it stays silent until a simulated update is delivered through the
 * main looper. An empty provider list fails with code 14, and a GPS request with no update after
 * fifteen seconds of looper time fails with code 13.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bi.basesdk.location.LocationHelper;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * UTIL-11 (location): LocationSource answers the last known fix, else the first update a
 * provider sends; no usable provider is error 14, no fix in time 13.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSourceTest {

    private LocationManager manager;

    @Before
    public void setUp() {
        // Fetched from the test Application so its shadow can be given stored and simulated
        // locations.
        manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Fine and coarse location are both granted before any source is created in a test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Location at(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Each location carries the current clock time as its timestamp.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void UTIL11_lastKnownFixThenAFreshUpdate() {
        Location known = at(LocationManager.NETWORK_PROVIDER, 22.5, 114.1);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, known);
        TestObserver<Location> first = Single.create(new LocationSource(true, manager,
                Arrays.asList(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER))).test();
        first.assertValue(known);

        TestObserver<Location> fresh = Single.create(new LocationSource(false, manager,
                Collections.singletonList(LocationManager.GPS_PROVIDER))).test();
        // Nothing arrives on subscribe; this source waits for an update from GPS.
        fresh.assertNoValues();
        Location update = at(LocationManager.GPS_PROVIDER, 48.8, 2.3);
        shadowOf(manager).simulateLocation(update);
        // The update reaches the source through the main looper, so it is drained before the value
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48.8, fresh.values().get(0).getLatitude(), 0);
    }

    @Test
    public void noProviderIsError14AndNoFixInTimeIs13() {
        TestObserver<Location> none = Single.create(new LocationSource(true, manager,
                Collections.<String>emptyList())).test();
        assertEquals(14, ((LocationHelper.LocationException) none.errors().get(0)).getCode());

        TestObserver<Location> late = Single.create(new LocationSource(false, manager,
                Collections.singletonList(LocationManager.GPS_PROVIDER))).test();
        // Moves the main looper's clock on fifteen seconds without real waiting, so any delayed
        // timeout posted there runs.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertEquals(13, ((LocationHelper.LocationException) late.errors().get(0)).getCode());
    }
}
