/*
 * A sensor listener whose reading and accuracy handlers both return Unit, so every sensor event
 * and accuracy change is ignored.
 */
package app.permission.signal

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

class SensorNoopListener : SensorEventListener {

    override fun onSensorChanged(event: SensorEvent) = Unit

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit
}
