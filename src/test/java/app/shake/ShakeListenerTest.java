/*
 * Checks that ShakeSensor passes a shake on to ShakeListener's callback exactly once. An
 * accelerometer is added to Robolectric's sensor manager, and a counting callback is wrapped in
 * ShakeListener. Then a resting reading and two strong opposite readings are delivered in turn.
 */
package app.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** UTIL-11 (shake): a hard shake of the accelerometer reaches ShakeListener's callback, a still device does not. */
@RunWith(RobolectricTestRunner.class)
public class ShakeListenerTest {

    @Test
    public void UTIL11_aShakeCallsBackOnce() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor must be added to the shadow manager before start, so that start finds an
        // accelerometer and registers; the assert checks it returns true.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        ShadowSensorManager shadow = shadowOf(manager);
        shadow.addSensor(accelerometer);
        AtomicInteger shakes = new AtomicInteger();
        // The callback is a Kotlin lambda, so it must return Unit.INSTANCE.
        ShakeSensor sensor = new ShakeSensor(app, new ShakeListener(() -> {
            shakes.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        }), 2.5f, 1000);
        assertTrue(sensor.start());

        // A still device reads only gravity, about 9.8 on z, and gets no callback.
        shadow.sendSensorEventToListeners(event(accelerometer, 0f, 0f, 9.8f));
        assertEquals(0, shakes.get());
        // Two strong readings in opposite x directions together give exactly one callback.
        shadow.sendSensorEventToListeners(event(accelerometer, 30f, 5f, 9.8f));
        shadow.sendSensorEventToListeners(event(accelerometer, -30f, 5f, 9.8f));
        assertEquals(1, shakes.get());

        sensor.stop();
        // After stop, the sensor is no longer registered as a listener.
        assertTrue(!shadow.hasListener(sensor));
    }

    private static SensorEvent event(Sensor sensor, float x, float y, float z) {
        // SensorEventBuilder creates an event tied to the sensor with the x, y and z values in
        // that order.
        SensorEvent e = org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build();
        return e;
    }
}
