/*
 * Singleton zero-argument function whose invoke does nothing and returns Unit.
 */
package tv.athena.util

object CheckAudioAuthNoOp : Function0<Unit> {
    override fun invoke() {
    }
}
