/*
 * Turns accelerometer readings into shake events. start registers this listener at UI rate, each
 * reading is reduced to its magnitude in g, and a magnitude above the threshold fires onShake
 * unless a shake already fired within intervalMs. stop unregisters it from every sensor.
 */
package app.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Listens to the accelerometer and tells the listener when the device is shaken: an acceleration
 * beyond [threshold] (in g, gravity included), at most once per [intervalMs].
 */
class ShakeSensor(context: Context, private val listener: OnShakeListener,
                  private val threshold: Float = 2.5f, private val intervalMs: Long = 1000) : SensorEventListener {

    interface OnShakeListener {
        fun onShake()
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var lastShake = 0L

    fun start(): Boolean {
        // False when the device has no accelerometer or the registration fails; no shakes are
        // reported then.
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return false
        return sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
    }

    fun stop() {
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0] / SensorManager.GRAVITY_EARTH
        val y = event.values[1] / SensorManager.GRAVITY_EARTH
        val z = event.values[2] / SensorManager.GRAVITY_EARTH
        // At rest the magnitude is about 1 g, so the default 2.5 needs a real jolt: readings of
        // 19.6, 9.8 and 9.8 m/s² give about 2.45 g, just under.
        if (sqrt(x * x + y * y + z * z) > threshold) {
            val now = System.currentTimeMillis()
            // lastShake starts at 0, so with the default interval the first jolt fires; jolts
            // within intervalMs of the last one are dropped, not delayed.
            if (now - lastShake > intervalMs) {
                lastShake = now
                listener.onShake()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
