/*
 * Watches the accelerometer and calls onShake for strong movements. The constructor registers
 * straight away when a sensor exists, then walks the context's wrapper chain to the first
 * lifecycle owner and unregisters when that owner is destroyed. Each reading is turned into a
 * total acceleration in g and compared with the threshold, and lastShakeTime throttles the
 * callback.
 */
package com.bi.baseui.detector;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Calls onShake when the device is shaken hard (acceleration above 2.5 g, at most once a second).
 * It listens from creation; when the context is or wraps a lifecycle owner, it stops when that is destroyed.
 */
public class ShakeDetectorWrapper implements SensorEventListener {
    private static final float SHAKE_THRESHOLD_G = 2.5f;
    private static final long MIN_INTERVAL_MS = 1000;

    private final Function0<Unit> onShake;
    private final SensorManager sensorManager;
    private long lastShakeTime;

    public ShakeDetectorWrapper(Context context, Function0<Unit> onShake) {
        this.onShake = onShake;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service or a device without an accelerometer leaves the object inert:
        // nothing is registered and onShake never fires.
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return;
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        // Unwraps base contexts, for example a theme wrapper around an activity, until it finds an
        // owner or reaches a context that isn't a wrapper.
        while (!(context instanceof LifecycleOwner) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        sensorManager.unregisterListener(ShakeDetectorWrapper.this);
                    }
                }
            });
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by standard gravity gives g units. The sensor includes gravity, so a device at
        // rest reads about 1 g in total.
        float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
        double g = Math.sqrt(gx * gx + gy * gy + gz * gz);
        long now = System.currentTimeMillis();
        // For example, a reading of (20, 10, 9.8) m/s² is about 2.49 g and is ignored, while (25,
        // 0, 0) is about 2.55 g and fires. lastShakeTime starts at 0, so the first strong reading
        // always passes the interval check.
        if (g > SHAKE_THRESHOLD_G && now - lastShakeTime > MIN_INTERVAL_MS) {
            lastShakeTime = now;
            onShake.invoke();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
