/*
 * Starts a BackendServer before each test and points the vfly.backend system property at it. Each
 * test then asks LocationWeatherMapper for the weather of a last known location set on
 * Robolectric's LocationManager. WeatherChannelConsumer's result is read back from the
 * WeatherState singleton. setUp clears that state, so a channel stored by one test cannot satisfy
 * another. tearDown clears the property and stops the server.
 */
package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.yy.bi.videoeditor.weather.Channel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.backend.BackendServer;

/** UTIL-10: the weather of the device's last known location, fetched from the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        WeatherState.INSTANCE.setChannel(null);
    }

    @After
    public void tearDown() {
        System.clearProperty("vfly.backend");
        server.stop();
    }

    /**
     * Sets the network provider's last known fix; a test that never calls this has no fix at all.
     */
    private static void lastKnown(double lat, double lon) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    @Test
    public void util10_weatherOfTheLastKnownLocation() {
        lastKnown(31.2304, 121.4737);

        // blockingSubscribe runs the chain to its end on this thread, so the state can be read
        // right after.
        LocationWeatherMapper.INSTANCE.apply(0L).blockingSubscribe(WeatherChannelConsumer.INSTANCE, WeatherErrorConsumer.INSTANCE);

        Channel channel = WeatherState.INSTANCE.getChannel();
        assertEquals("Shanghai", channel.getLocation().getCity());
        assertEquals("China", channel.getLocation().getCountry());
        assertEquals("Cloudy", channel.getCurrent_observation().getCondition().getText());
        assertEquals("18", channel.getCurrent_observation().getCondition().getTemperature());

        // another place: the nearest one the server knows
        channel = WeatherRepository.INSTANCE.fetchWeather("51.500", "-0.100");
        assertEquals("London", channel.getLocation().getCity());
    }

    @Test
    public void noLocationOrBadRequestGivesNoWeather() {
        // no fix: the mapper has nothing to ask for
        Throwable[] error = new Throwable[1];
        // The one-element array lets the lambda record an error; none is expected when there is no
        // fix.
        LocationWeatherMapper.INSTANCE.apply(0L).blockingSubscribe(WeatherChannelConsumer.INSTANCE, e -> error[0] = e);
        assertNull(error[0]);
        assertNull(WeatherState.INSTANCE.getChannel());

        // a coordinate the server can't read is refused; the subscriber sees the error, the state stays empty
        List<Channel> items = io.reactivex.Observable.create(new WeatherOnSubscribe(new Location("gps") {
            @Override
            public double getLatitude() {
                return Double.NaN;
            }
        })).onErrorResumeNext(io.reactivex.Observable.empty()).toList().blockingGet();
        assertTrue(items.isEmpty());
        assertNull(WeatherState.INSTANCE.getChannel());
    }
}
