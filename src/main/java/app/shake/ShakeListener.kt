/*
 * Adapts a Kotlin lambda to ShakeSensor.OnShakeListener and calls it on each shake.
 */
package app.shake

class ShakeListener(val callback: () -> Unit) : ShakeSensor.OnShakeListener {
    override fun onShake() {
        callback()
    }
}
