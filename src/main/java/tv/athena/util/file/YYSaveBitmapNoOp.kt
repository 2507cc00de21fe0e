/*
 * Singleton no-argument function; invoke performs no work and returns Unit.
 */
package tv.athena.util.file

object YYSaveBitmapNoOp : Function0<Unit> {
    override fun invoke() {
    }
}
