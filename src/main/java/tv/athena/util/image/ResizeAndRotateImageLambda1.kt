/*
 * Single shared () -> Unit instance whose invoke performs no work when called.
 */
package tv.athena.util.image

internal object ResizeAndRotateImageLambda1 : () -> Unit {
    override fun invoke() {
    }
}
