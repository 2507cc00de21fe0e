/*
 * Singleton function object of type () -> Unit; calling invoke changes no state.
 */
package tv.athena.util.image

internal object ResizeImageLambda1 : () -> Unit {
    override fun invoke() {
    }
}
