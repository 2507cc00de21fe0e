/*
 * Singleton no-argument function; invoke performs no work and returns Unit.
 */
package tv.athena.util

object NetworkStrictlyAvailableNoOp : Function0<Unit> {
    override fun invoke() {
    }
}
