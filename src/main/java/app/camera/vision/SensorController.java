/*
 * Creates an Accelerometer for the given context and forwards start and stop calls to it.
 */
package app.camera.vision;

import android.content.Context;

import com.sensetime.stmobile.utils.Accelerometer;

/**
 * 功能：启动/停止加速度计
 */
public class SensorController {

    public Accelerometer accelerometer;

    public SensorController(Context context) {
        accelerometer = new Accelerometer(context);
    }

    public void start() {
        accelerometer.start();
    }

    public void stop() {
        accelerometer.stop();

    }
}
