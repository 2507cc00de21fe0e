/*
 * Stand-in for the SenseTime face SDK's com.sensetime.stmobile.utils.Accelerometer (not served): while started it
 * listens to the device's accelerometer and keeps which way the device is turned (one shared direction, read with
 * getDirection()): upright Deg0, turned a quarter to the left Deg90, upside down Deg180, a quarter to the right Deg270.
 */
package com.sensetime.stmobile.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Accelerometer {

    public enum CLOCKWISE_ANGLE {
        Deg0(0), Deg90(1), Deg180(2), Deg270(3);

        private final int value;

        CLOCKWISE_ANGLE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static volatile CLOCKWISE_ANGLE direction = CLOCKWISE_ANGLE.Deg0;

    private final SensorManager sensorManager;
    private boolean started;

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.values == null || event.values.length < 2) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            if (Math.abs(x) > Math.abs(y)) {
                direction = x > 0 ? CLOCKWISE_ANGLE.Deg90 : CLOCKWISE_ANGLE.Deg270;
            } else {
                direction = y >= 0 ? CLOCKWISE_ANGLE.Deg0 : CLOCKWISE_ANGLE.Deg180;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            started = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        sensorManager.unregisterListener(listener);
        started = false;
    }

    /** The device's turn as the value of a CLOCKWISE_ANGLE. */
    public static int getDirection() {
        return direction.getValue();
    }
}
